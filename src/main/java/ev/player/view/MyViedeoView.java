/*
 * A VideoView that adds only the two constructors needed to create it in code or from layout XML.
 */
package ev.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The players' video surface.
 */
public class MyViedeoView extends VideoView {

    public MyViedeoView(Context context) {
        super(context);
    }

    public MyViedeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
