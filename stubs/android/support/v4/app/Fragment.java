// Stand-in for the support library's Fragment, which Glide 3 refers to: Glide then takes its framework-fragment path.
package android.support.v4.app;

public class Fragment {
}
