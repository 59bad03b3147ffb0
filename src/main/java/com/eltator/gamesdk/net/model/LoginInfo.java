package com.eltator.gamesdk.net.model;

/**
 * A saved account: u the name, p the password, s whether the password is kept, and the way it logged in.
 * Two entries are equal when their names are.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;
    private String loginType;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Equality rests on u alone, so entries with the same name but different p, s or login type
     * are equal. hashCode follows the same rule, which lets sets and indexOf treat them as one
     * account.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginInfo)) {
            return false;
        }
        String other = ((LoginInfo) o).u;
        return u == null ? other == null : u.equals(other);
    }

    @Override
    public int hashCode() {
        // A null u hashes to 0, matching equals, under which two null names are equal.
        return u == null ? 0 : u.hashCode();
    }
}
