package com.eltator.gamesdk.status;

/**
 * Told when a new session is saved in LoginReturnWrap.
 */
public interface ILoginReturnUpdateListener {
    /**
     * No data is passed, so a listener reads the new session where it was saved.
     */
    void onUpdate();
}
