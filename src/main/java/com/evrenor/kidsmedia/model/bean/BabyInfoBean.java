package com.evrenor.kidsmedia.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Calendar;

/**
 * The baby's profile, kept as JSON in the preference "baby_info". sex 0 is a boy, 1 a girl;
 * birthday is epoch ms (0 when not set); headImg is a local file path.
 */
public class BabyInfoBean {
    private int sex;
    private String nickname = "";
    private String headImg;
    private long birthday;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * Whole months from the birthday to now; 0 or less when the baby is not born yet or no
     * birthday is set.
     */
    @JSONField(serialize = false)
    public int getMonth() {
        if (birthday <= 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int month = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            month--;
        }
        return month;
    }

    public void copy(BabyInfoBean other) {
        if (other == null) {
            return;
        }
        sex = other.sex;
        nickname = other.nickname;
        headImg = other.headImg;
        birthday = other.birthday;
    }
}
