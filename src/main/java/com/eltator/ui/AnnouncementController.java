/*
 * Requests the announcement list from the SDK API as an encrypted POST that carries the current
 * session's user name and session id. The answer goes back to the fragment the controller was
 * built with: the list on success, or a toast for a network error or a server error code.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Loads the announcement list of the logged-in user for AnnouncementFragment.
 */
public class AnnouncementController extends AbsViewModel<AnnouncementFragment> {

    public AnnouncementController(AnnouncementFragment view) {
        super(view);
    }

    public void loadAnnouncements() {
        // Reads TwBaseInfo.gSessionObj, so it has to run after login has filled the session.
        TwHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url(BaseService.HOST_SDKAPI + "v2/announcement/list")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("sessionid", TwBaseInfo.gSessionObj.getSessionid())
                .build()
                .execute(new BaseCallback<AnnouncementListBean>(AnnouncementListBean.class) {
                    @Override
                    public void onError(int code, String message, String extra, String exception) {
                        // Each callback checks isActive before touching view.get(), and otherwise
                        // drops the result.
                        if (isActive()) {
                            view.get().showToast(message);
                        }
                    }

                    @Override
                    public void onNext(AnnouncementListBean data) {
                        if (!isActive()) {
                            return;
                        }
                        // Success needs both error code 0 and a data payload. Code 0 with no data
                        // falls into the toast branch and shows the server's message.
                        if (data.getErrorCode() == 0 && data.getData() != null) {
                            view.get().showAnnouncements(data);
                        } else {
                            // Any non-zero error code shows the server's message as it is, without
                            // showing the list.
                            view.get().showToast(data.getErrorMessage());
                        }
                    }
                });
    }
}
