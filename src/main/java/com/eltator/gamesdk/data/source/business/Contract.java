package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Callbacks of the business data source: start-up configuration, reports and lookups. A success
 * brings the answer's bean; a transport failure or a server error code reaches onDataNotAvailable.
 */
public final class Contract {

    public interface GetInitBeforeDataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean initBeforeBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetInitCallBack {
        void onInitSuccess(InitBean initBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetDomainDataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetLoginSwitchCallBack {
        void onLoginSwitch(SwitchPlatformBean switchPlatformBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetUpdateDataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean versionUpdateBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetAnnouncementDialogCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean announcementBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 baseDataV2);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetInstallCallBack {
        void onInstallSuccess(BaseDataV2 baseDataV2);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetSimulatorCallBack {
        void onReportSuccess(BaseDataV2 baseDataV2);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    /** The answer's text as it came. */
    public interface GetDataJsonCallBack {
        void onSuccess(String result);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    public interface GetBindPhoneCallBack {
        void onBindPhoneData(CheckBindPhoneBean checkBindPhoneBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }
}
