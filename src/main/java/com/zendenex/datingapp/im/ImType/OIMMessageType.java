package com.zendenex.datingapp.im.ImType;

/**
 * Message types carried over IM; value() is the number sent on the wire, so existing numbers must
 * not change.
 */
public enum OIMMessageType {
    Invalid(0), //非法
    Text(1),     //文字
    Image(2),    //图片
    Sound(3),    //语音
    Location(4), //地理
    Custom(5),   //自定义
    Face(6),     //表情包
    Video(7),     //视频
    Match(8),     //约会
    RequestAlbum(9),  //申请个人照片
    AcceptAlbum(10), //同意分享个人照片
    Gift(11), //发送礼物

    /**
     * Types 101 and up are support and review notices.
     */
    SupportAuditPassed(101), //审核通过
    SupportAuditBlock(102),  //审核未通过
    SupportReply(103),       //回复申请
    SupportNotification(104),//通知
    SupportWarn(105),        //警告

    /**
     * Signaling types count down from 999; a new one needs an unused number.
     */
    GameSignaling(999),            //Game互动
    OnlineSignaling(998),           //修改在线状态
    MatchSignaling(997),            //约会
    MeetSignaling(996),             //约会转会面
    PaySuccessSignaling(995),       //金币到账
    ServiceReceiptSignaling(994),   //单聊客服消息回执
    ServiceGroupReceiptSignaling(993),//客服群聊消息回执
    BlockSignaling(992),//拉黑接收方的状态

    /**
     * Group interactions count down from 803.
     */
    GroupWink(803),            //Wink互动
    GroupEmoji(802),           //Emoji互动
    GroupText(801),            //Text互动


    ;
    private int value;

    OIMMessageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
