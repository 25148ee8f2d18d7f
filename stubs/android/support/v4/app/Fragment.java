// Stand-in for the support library's android.support.v4.app.Fragment: the framework
// android.app.Fragment under the support class name.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
