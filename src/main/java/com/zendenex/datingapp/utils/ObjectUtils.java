/*
 * Converts a V3 member into the older stored member type. Everything except the birth identity is
 * copied by writing the V3 bean to JSON with fastjson2 and reading it back as a UserBasicBean, so
 * fields carry over only where their names match. The birth identity is then copied field by field
 * into a BirthProfileBean.
 */
package com.zendenex.datingapp.utils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.bean.BirthProfileBean;
import com.zendenex.datingapp.bean.BirthProfileV3Bean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.bean.UserBasicV3Bean;

public class ObjectUtils {

    /**
     * The stored form of a V3 member: its basic fields, and its birth identity as RTbirthprofile.
     * Null for null.
     */
    public static UserBasicBean userBasicV3BeanToUser(UserBasicV3Bean bean) {
        if (bean == null) {
            return null;
        }
        BirthProfileV3Bean birth = bean.getBirthProfile();
        // The birth profile is cleared on the passed bean before the JSON round trip so that it is
        // not serialized; it is not put back, so the caller's bean is left without it.
        bean.setBirthProfile(null);
        UserBasicBean user = JSON.parseObject(JSON.toJSONString(bean), UserBasicBean.class);
        if (birth != null) {
            BirthProfileBean profile = new BirthProfileBean();
            profile.setNickname(birth.getNickName());
            profile.setGender(birth.getGender());
            profile.setWant(birth.getRelationShip());
            profile.setSexual(birth.getSexualOrientation());
            profile.setRole(birth.getRole());
            profile.setAboutme(birth.getAboutMe());
            profile.setNewaboutme(birth.getAboutMe());
            profile.setHeadimage(birth.getHeadImage());
            profile.setHeadimgstate(birth.getHeadimgstate());
            user.setRTbirthprofile(profile);
        }
        return user;
    }
}
