// Stand-in for the support library's v4 Fragment: the framework fragment does the work, hosted by a
// plain Activity.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
