// Stand-in for the support library's android.support.v7.widget.Toolbar: the framework
// android.widget.Toolbar under the support class name that layouts use.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
