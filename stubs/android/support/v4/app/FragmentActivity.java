// Stand-in for the support library's FragmentActivity, which Glide 3 refers to: Glide then takes its framework-fragment path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
