/*
 * Wraps PermissionX requests made from a FragmentActivity and reduces each outcome to a success or
 * failure callback. The two single-permission variants differ only in whether rationale and
 * go-to-settings dialogs are shown. The list variant shows both dialogs and passes the granted
 * list on. Every callback is null-checked, so passing null still runs the request but reports
 * nothing.
 */
package com.melletor.speaker.permission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class PermissionUtil {

    /**
     * Both handlers below are empty, so this variant never calls showRequestReasonDialog or
     * showForwardToSettingsDialog; the user sees only the system prompt.
     */
    public static void permissionApply(FragmentActivity activity, String permission, final PermissionCallback callback) {
        PermissionX.init(activity)
                .permissions(permission)
                .onExplainRequestReason(new ExplainReasonCallback() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Only allGranted picks the branch; the granted and denied lists are not
                        // passed to this kind of callback.
                        if (allGranted) {
                            if(null!=callback) {
                                callback.succeedCallback();
                            }
                        } else {
                            if(null!=callback) {
                                callback.failedCallback();
                            }
                        }
                    }
                });
    }
    /**
     * Same request as permissionApply, but PermissionX calls the first handler for denied
     * permissions that may be asked again, which offers a rationale dialog. It calls the second
     * handler for permissions that must be enabled by hand, which offers a dialog leading to app
     * settings. Both dialogs share the same confirm and cancel labels.
     */
    public static void permissionApply2(FragmentActivity activity, String permission, final PermissionCallback callback) {
        PermissionX.init(activity)
                .permissions(permission)
                .onExplainRequestReason(new ExplainReasonCallback() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                        scope.showRequestReasonDialog(deniedList, "即将重新申请的权限是程序必须依赖的权限", "我已明白", "取消");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白", "取消");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            if(null!=callback) {
                                callback.succeedCallback();
                            }
                        } else {
                            if(null!=callback) {
                                callback.failedCallback();
                            }
                        }
                    }
                });
    }

    /**
     * Takes several permissions at once with the same two dialogs. Success requires every
     * permission in the list to be granted.
     */
    public static void permissionApply(FragmentActivity activity, List<String> permissions, final PermissionListCallback callback) {
        PermissionX.init(activity)
            .permissions(permissions)
            .onExplainRequestReason(new ExplainReasonCallback() {
                @Override
                public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                    scope.showRequestReasonDialog(deniedList, "即将重新申请的权限是程序必须依赖的权限", "我已明白", "取消");
                }
            })
            .onForwardToSettings(new ForwardToSettingsCallback() {
                @Override
                public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                    scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白", "取消");
                }
            })
            .request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    // Both branches pass grantedList, so on failure the receiver gets the
                    // permissions that were granted, not those that were denied.
                    if (allGranted) {
                        if(null!=callback) {
                            callback.succeedList(grantedList);
                        }
                    } else {
                        if(null!=callback) {
                            callback.failedList(grantedList);
                        }
                    }
                }
            });
    }
    /**
     * Result of a single-permission request; one request calls at most one of these methods.
     */
    public interface PermissionCallback {
        void succeedCallback();
        void failedCallback();
    }
    /**
     * Result of a list request; both methods receive the list of granted permissions.
     */
    public interface PermissionListCallback {
        void succeedList(List<String> permissions);
        void failedList(List<String> permission);
    }
}
