package com.zendenex.datingapp.bean;

/**
 * The member as the V3 API answers it: the basic fields and the birth identity in its V3 form.
 */
public class UserBasicV3Bean extends UserBasicBean {
    /**
     * Separate from the inherited RTbirthprofile. The class is Serializable, so this type must be
     * too.
     */
    private BirthProfileV3Bean birthProfile;

    public BirthProfileV3Bean getBirthProfile() {
        return birthProfile;
    }

    public void setBirthProfile(BirthProfileV3Bean birthProfile) {
        this.birthProfile = birthProfile;
    }
}
