/*
 * Holds one account's id, user name, head image bytes and flag. Equality and hashing depend only
 * on skyId, so two entries with the same id but different names count as equal.
 */
package com.mellario.free.account.login;

public final class AccountInfo {
    private long skyId;
    private String userName;
    private byte[] headImage;
    private int flag;

    public final long getSkyId() {
        return skyId;
    }

    public final void setSkyId(long skyId) {
        this.skyId = skyId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stored as 1 for true and 0 for false.
     */
    public final void setFlag(boolean f) {
        this.flag = f ? 1 : 0;
    }

    public final void setHeadImage(byte[] headImage) {
        this.headImage = headImage;
    }

    public final String getUserName() {
        return userName;
    }

    public final byte[] getHeadImage() {
        return headImage;
    }

    public final int getFlag() {
        return flag;
    }

    /**
     * Requires a non-empty name and non-empty head image bytes; skyId and flag are not checked.
     */
    public final boolean isValid() {
        return this.userName != null && this.userName.length() > 0
                && this.headImage != null && this.headImage.length > 0;
    }

    @Override
    public final boolean equals(Object object) {
        // A non-null object of the same class is equal whenever its skyId matches.
        if (this != object) {
            if (object == null) {
                return false;
            } else if (getClass() != object.getClass()) {
                return false;
            } else {
                AccountInfo accountInfo = (AccountInfo) object;
                if (!(skyId == accountInfo.skyId))
                    return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The 64-bit id is folded by XOR of its high and low halves and added to 31. For example,
        // skyId 5 gives 5 ^ 0 = 5, and 31 + 5 = 36.
        return (int) ((long) 31 + (skyId ^ skyId >>> 32));
    }

    @Override
    public final String toString() {
        // The head image and flag are left out of the text.
        String skyId = "skyId:" + this.skyId + ",";
        String userName = "userName:'" + this.userName + "'";
        return "{" + skyId + userName + "}";
    }
}
