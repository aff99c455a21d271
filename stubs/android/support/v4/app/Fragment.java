// Exists only so Glide's overloads that name the support library's Fragment compile.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
