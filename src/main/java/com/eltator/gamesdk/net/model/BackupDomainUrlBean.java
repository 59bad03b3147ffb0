package com.eltator.gamesdk.net.model;

/**
 * The backup domain sets the SDK keeps and switches to (see BackupDomainBean).
 */
public class BackupDomainUrlBean extends BackupDomainBean {
}
