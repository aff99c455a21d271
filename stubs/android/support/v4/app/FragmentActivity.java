// Exists only so Glide's overloads that name the support library's FragmentActivity compile.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
