/*
 * Holds a baby's profile fields and serializes them into the JSON request body through formatData;
 * these fields are not added to the signed parameters, which carry only the base pairs and the
 * token.
 */
package com.evrenor.kidsmedia.control.network.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class CreateOrUpdateBabyRequest extends BaseUserRequest
{
    private int babyId;
    private int sex;
    private String nickName;
    private String headImg;
    private long birthday;

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setHeadImg(String headImg)
    {
        this.headImg = headImg;
    }

    public void setBirthday(long birthday)
    {
        this.birthday = birthday;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    @Override
    public String formatData() {
        // Five keys; unset ints and birthday stay 0. headImg is left out when null or empty, so a
        // request without a new image sends no headImg key.
        JSONObject jsonObject = new JSONObject(5);
        jsonObject.put("sex", sex);
        jsonObject.put("nickName", nickName);
        if (!TextUtils.isEmpty(headImg)) {
            jsonObject.put("headImg", headImg);
        }
        jsonObject.put("birthday", birthday);
        jsonObject.put("babyId", babyId);

        data = jsonObject.toJSONString();
        return data;
    }
}
