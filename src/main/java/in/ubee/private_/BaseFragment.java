/*
 * Adds nothing to InternalFragment; PermissionFragment extends it as the fragment type an
 * ActivityHandler returns.
 */
package in.ubee.private_;

public class BaseFragment extends InternalFragment {
}
