/*
 * Parses SRT text into timed cues held in one static list, and finds the cue that covers a player
 * position. load builds a new list and assigns it only at the end, so showSubtitle sees either the
 * old cues or the complete new set. Before any load the list is empty and showSubtitle clears the
 * text.
 */
package com.solvetia.ai.iplay.util;

import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ev.player.view.MyViedeoView;

/**
 * The cues of one SRT file, and the cue for the video's current position.
 */
public class SubtitleUtil {
    /**
     * Matches a line such as 00:01:02,500 --> 00:01:04.000; groups 1-4 hold the start and 5-8 the
     * end, with a comma or a dot before the milliseconds.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private static List<Cue> cues = new ArrayList<>();

    static class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Reads an SRT file (UTF-8), replacing the cues of the previous one. Blocks without a timing
     * line are skipped.
     */
    public static void load(InputStream in) {
        List<Cue> loaded = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Matcher timing = null;
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips a byte-order mark, which would otherwise stick to the first line, and
                // surrounding whitespace, so blank separator lines count as empty.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                // find rather than matches, so text after the end time does not stop the match. A
                // new timing line restarts the text and drops an earlier cue that had no blank
                // line after it.
                if (m.find()) {
                    timing = m;
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    // A blank line closes the current cue and clears timing until the next timing
                    // line.
                    addCue(loaded, timing, text);
                    timing = null;
                } else if (timing != null) {
                    text.append(text.length() == 0 ? "" : "\n").append(line);
                }
            }
            // Flushes the last cue when the file ends without a trailing blank line.
            addCue(loaded, timing, text);
        } catch (IOException e) {
            AppLogger.getInstance().debug("SubtitleUtil.load " + e);
        }
        // After an IOException, the cues read so far still replace the old ones.
        cues = loaded;
    }

    private static void addCue(List<Cue> list, Matcher timing, StringBuilder text) {
        if (timing != null) {
            list.add(new Cue(millis(timing, 1), millis(timing, 5), text.toString()));
        }
    }

    /**
     * Reads hours, minutes, seconds and milliseconds from four groups starting at group;
     * 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
     */
    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
    }

    /**
     * Shows the cue at the video's position, or nothing between cues.
     */
    public static void showSubtitle(MyViedeoView video, TextView textView) {
        long position = video.getCurrentPosition();
        for (Cue cue : cues) {
            // Both ends are inclusive, and when cues overlap the first one in file order wins.
            if (position >= cue.start && position <= cue.end) {
                textView.setText(cue.text);
                return;
            }
        }
        textView.setText("");
    }
}
