/*
 * Success callbacks for the business data source. There is one interface per request kind, and
 * each extends DataSourceCallback, so failures share its onDataNotAvailable path. Each success
 * method receives the bean parsed for that kind of request. A caller implements the interface that
 * matches the call it makes.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.DataSourceCallback;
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

    public interface GetInitBeforeDataCallBack extends DataSourceCallback {
        void onInitBeforeDataLoad(InitBeforeBean initBeforeBean);
    }

    public interface GetInitCallBack extends DataSourceCallback {
        void onInitSuccess(InitBean initBean);
    }

    public interface GetDomainDataCallBack extends DataSourceCallback {
        void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean);
    }

    public interface GetLoginSwitchCallBack extends DataSourceCallback {
        void onLoginSwitch(SwitchPlatformBean switchPlatformBean);
    }

    public interface GetUpdateDataCallBack extends DataSourceCallback {
        void onUpdateDataSuccess(VersionUpdateBean versionUpdateBean);
    }

    public interface GetAnnouncementDialogCallback extends DataSourceCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean announcementBean);
    }

    /**
     * This onSuccess takes the parsed BaseDataV2. GetDataJsonCallBack below has an onSuccess that
     * takes the raw String, and a class that implements both gets two overloads told apart by
     * parameter type.
     */
    public interface GetDataCommonCallBack extends DataSourceCallback {
        void onSuccess(BaseDataV2 baseDataV2);
    }

    /**
     * The install, simulator report and common callbacks all take the same BaseDataV2 type and
     * differ only in method name, so a single class can implement several of them without a clash.
     */
    public interface GetInstallCallBack extends DataSourceCallback {
        void onInstallSuccess(BaseDataV2 baseDataV2);
    }

    public interface GetSimulatorCallBack extends DataSourceCallback {
        void onReportSuccess(BaseDataV2 baseDataV2);
    }

    /** The answer's text as it came. */
    public interface GetDataJsonCallBack extends DataSourceCallback {
        void onSuccess(String result);
    }

    public interface GetBindPhoneCallBack extends DataSourceCallback {
        void onBindPhoneData(CheckBindPhoneBean checkBindPhoneBean);
    }
}
