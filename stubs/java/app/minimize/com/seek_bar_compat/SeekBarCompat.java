// Stand-in for the SeekBarCompat library's app.minimize.com.seek_bar_compat.SeekBarCompat (served
// by no registry here), written from the app's calls: layouts inflate it, and the app uses only
// the SeekBar members it inherits.
package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarCompat extends SeekBar {

    public SeekBarCompat(Context context) {
        super(context);
    }

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
