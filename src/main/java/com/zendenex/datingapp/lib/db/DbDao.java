/*
 * Stores and reads local app data through two xUtils DbManager handles from DBHelper: one for
 * media, chat users, one-to-one and group messages, system messages and liked moments, and one for
 * an area table. Area methods turn comma-separated path codes into English names and list areas by
 * depth. Writes mostly follow one upsert pattern: query by key, save if nothing matches, else copy
 * chosen fields onto the first stored row and update it. Each method returns early with null, 0,
 * false or nothing when its handle is null, and catches DbException by printing the stack trace.
 */
package com.zendenex.datingapp.lib.db;

import android.text.TextUtils;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.AreaInfoDB;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.SystemMsgBean;
import com.zendenex.datingapp.bean.db.LikeMomentBean;
import com.zendenex.datingapp.config.enumtype.LOCATION_UNIT_TYPE;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.db.User;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UrlUtil;
import com.zendenex.datingapp.utils.Utils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DbDao {
    /**
     * App-data handle; when it is null, every method that uses it returns early without touching
     * the database.
     */
    private DbManager mDBHelper;

    /**
     * Area-table handle; when it is null, the public area lookups return null.
     */
    private DbManager mDBCity;

    public DbDao() {
        mDBHelper = DBHelper.getInstance();
        mDBCity = DBHelper.getDbCity();
    }

    /**
     * Clears the media, system message, user and message tables; group messages and liked moments
     * stay. A DbException stops the remaining deletes, so earlier tables may already be empty.
     */
    public void deleAll() {
        if (mDBHelper == null) {
            return;
        }
        try {
            mDBHelper.delete(MediaBean.class);
            mDBHelper.delete(SystemMsgBean.class);
            mDBHelper.delete(User.class);
            mDBHelper.delete(Msg.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DbManager getDBCity() {
        return mDBCity;
    }

    public DbManager getDBHelper() {
        return mDBHelper;
    }

    /**
     * Builds up to three English names joined by commas, for the Country, State and City levels of
     * LOCATION_UNIT_TYPE. A level is looked up only when the code has at least 3, 4 or 5 segments.
     * The prefix used runs through the comma at the findStringNum index, since index + 1 keeps
     * that comma. A level that is absent, or whose name is missing, adds the literal text "null".
     * Null or empty input returns "", while a null area handle returns null.
     */
    public String getNamePathByCodePath(String pathcode) {
        if (mDBCity == null) {
            return null;
        }

        String name = "";
        if (!TextUtils.isEmpty(pathcode)) {
            // split drops trailing empty strings, so "a,b,c," counts as three segments.
            String[] temp = pathcode.split(",");
            if (temp.length >= 3) {
                int index = Utils.findStringNum(pathcode, ",", LOCATION_UNIT_TYPE.Country.getValue() + 1);
                String cohortpathcode = pathcode.substring(0, index + 1);
                String cohortname = getNameByPathcode(cohortpathcode);
                if (TextUtils.isEmpty(cohortname)) {
                    cohortname = "null";
                }
                name += (cohortname + ",");
            } else {
                name += "null,";
            }
            // Example: "a,b,c,d" has four segments, so the Country and State prefixes are looked
            // up and the City level adds "null,".
            if (temp.length >= 4) {
                int index = Utils.findStringNum(pathcode, ",", LOCATION_UNIT_TYPE.State.getValue() + 1);
                String cohortpathcode = pathcode.substring(0, index + 1);
                String cohortname = getNameByPathcode(cohortpathcode);
                if (TextUtils.isEmpty(cohortname)) {
                    cohortname = "null";
                }
                name += (cohortname + ",");
            } else {
                name += "null,";
            }
            if (temp.length >= 5) {
                int index = Utils.findStringNum(pathcode, ",", LOCATION_UNIT_TYPE.City.getValue() + 1);
                String cohortpathcode = pathcode.substring(0, index + 1);
                String cohortname = getNameByPathcode(cohortpathcode);
                if (TextUtils.isEmpty(cohortname)) {
                    cohortname = "null";
                }
                name += (cohortname + ",");
            } else {
                name += "null,";
            }

            // At this point the joined text always ends with a comma.
            name = TypeUtils.romveLastSymbol(name);
        }
        return name;
    }

    /**
     * Matches name_en exactly against the StringtoS form of the name. Returns the path of the
     * first matching row, or null when nothing matches or the query fails.
     */
    public String getPathByName(String name) {
        if (mDBCity == null) {
            return null;
        }

        try {
            String nameString = StringtoS(name);
            List<AreaInfoDB> data = mDBCity.selector(AreaInfoDB.class).where("name_en", "=", nameString).findAll();
            if (data != null && data.size() > 0) {
                return data.get(0).getPath();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Replaces spaces (encoded as '+') with non-breaking spaces; otherwise returns the input unchanged
    private String StringtoS(String urlString) {
        String urlEncodeStr = UrlUtil.getURLEncoderString(urlString);
        if (urlEncodeStr.contains("+")) {
            urlEncodeStr = urlEncodeStr.replaceAll("\\+", "%C2%A0");
            urlEncodeStr = UrlUtil.getURLDecoderString(urlEncodeStr);
        } else {
            urlEncodeStr = urlString;
        }
        return urlEncodeStr;
    }

    /**
     * Cuts the first row's path at the findStringNum index and leaves out the character at that
     * index, unlike the index + 1 prefixes in getNamePathByCodePath. A null or empty list gives
     * "".
     */
    private String getParentPathCode(List<AreaInfoDB> data, int unitType) {
        if (data != null && data.size() > 0) {
            String path = data.get(0).getPath();
            int index = Utils.findStringNum(path, ",", unitType);
            return path.substring(0, index);
        } else {
            return "";
        }
    }

    /**
     * Expects mDBCity to be non-null, because only the callers check it. Returns "" on no match, a
     * blank name or a DbException, and getNamePathByCodePath turns that "" into "null".
     */
    private String getNameByPathcode(String pathcode) {
        try {
            AreaInfoDB temp = mDBCity.selector(AreaInfoDB.class).where("path", "=", pathcode).findFirst();
            if (temp != null && !TextUtils.isEmpty(temp.getNameEN())) {
                return temp.getNameEN();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取所有国家的信息
     */
    public List<AreaInfoDB> getAllCountry() {
        if (mDBCity == null) {
            return null;
        }
        List<AreaInfoDB> allData = null;
        try {
            allData = mDBCity.selector(AreaInfoDB.class)
                    .where("area_deep", "=", 2)
                    .orderBy("sort", false)
                    .orderBy("name_en", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * 获取一个地区下所有的行政单位
     *
     * @param unitID   父行政单位ID
     * @param unitType 需要的单位等级
     * @return 出错返回null
     */
    public List<AreaInfoDB> getAllUnitByID(String unitID, int unitType) {
        // Same as the three-argument form with isEditAdress false.
        return getAllUnitByID(unitID, unitType, false);
    }

    /**
     * For unitType 2 the prefix is empty, so like "%" matches every row at that depth. Otherwise
     * unitID is cut at the findStringNum index, and rows whose path starts with that prefix are
     * kept if their area_deep equals unitType. unitID must be non-null unless unitType is 2,
     * because a NullPointerException from substring is not caught here.
     */
    public List<AreaInfoDB> getAllUnitByID(String unitID, int unitType, boolean isEditAdress) {
        if (mDBCity == null) {
            return null;
        }
        List<AreaInfoDB> allData = null;
        try {
            String path = unitType == 2 ? "" : unitID.substring(0, Utils.findStringNum(unitID, ",", unitType));
            allData = mDBCity.selector(AreaInfoDB.class)
                    .where("path", "like", path + "%").and("area_deep", "=", unitType).orderBy("sort", false).orderBy("name_en", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    public void saveMedia(MediaBean data) {
        if (mDBHelper == null) {
            return;
        }
        try {
            mDBHelper.save(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleMedia(MediaBean data) {
        if (mDBHelper == null) {
            return;
        }
        try {
            mDBHelper.delete(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleMedia() {
        if (mDBHelper == null) {
            return;
        }
        try {
            mDBHelper.delete(MediaBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows whose mediatype is either of the two values below; null if the query fails.
     */
    public List<MediaBean> getMediaAll() {
        if (mDBHelper == null) {
            return null;
        }
        List<MediaBean> allData = null;
        try {
            allData = mDBHelper.selector(MediaBean.class)
                    .where("mediatype", "=", 6)
                    .or("mediatype", "=", 1)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * Same shape as getMediaAll, but for the other pair of mediatype values.
     */
    public List<MediaBean> getBirthMediaAll() {
        if (mDBHelper == null) {
            return null;
        }
        List<MediaBean> allData = null;
        try {
            allData = mDBHelper.selector(MediaBean.class)
                    .where("mediatype", "=", 10)
                    .or("mediatype", "=", 11)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    public List<MediaBean> getMedia(int mediatype) {
        if (mDBHelper == null) {
            return null;
        }
        List<MediaBean> allData = null;
        try {
            allData = mDBHelper.selector(MediaBean.class).where("mediatype", "=", mediatype).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * 将该用户的未读消息数设置成0
     */
    public void AllReadIMUser(String usercode) {
        if (mDBHelper == null) {
            return;
        }
        try {
            User user = mDBHelper.selector(User.class)
                    .where("userCode", "=", usercode)
                    .findFirst();
            if (user != null) {
                user.setUnReadNum(0);
                mDBHelper.update(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored count, adds one and writes the row back; if no row matches, nothing is
     * counted.
     */
    public void addIMUserUnRead(String usercode) {
        if (mDBHelper == null) {
            return;
        }
        try {
            User user = mDBHelper.selector(User.class)
                    .where("userCode", "=", usercode)
                    .findFirst();
            if (user != null) {
                int unmsg = user.getUnReadNum();
                user.setUnReadNum(unmsg + 1);
                mDBHelper.update(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public List<User> getIMUserAll() {
        if (mDBHelper == null) {
            return null;
        }
        List<User> allData = null;
        try {
            // The two support accounts are left out of the chat list, which is ordered newest
            // lastUpdateTime first.
            allData = mDBHelper.selector(User.class)
                    .where("userCode", "!=", "Support")
                    .and("userCode", "!=", "Support_Test")
                    .orderBy("lastUpdateTime", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return allData;
    }

    /**
     * Upsert keyed by messageId. If the id is new, the whole message is saved. Otherwise only the
     * status, image URL, video URL and body are copied onto the first stored row, and its other
     * columns keep their stored values.
     */
    public void saveOrUpdateIMMsg(Msg message) {
        if (message == null) {
            return;
        }
        if (mDBHelper == null) {
            return;
        }
        List<Msg> data = null;
        try {
            data = mDBHelper.selector(Msg.class)
                    .where("messageId", "=", message.getMessageId())
                    .findAll();
            if (data == null || data.size() == 0) {
                mDBHelper.save(message);
            } else {
                if (data.size() > 0) {
                    Msg temp = data.get(0);
                    temp.setStatus(message.getStatus());
                    temp.setImageUrl(message.getImageUrl());
                    temp.setVideoUrl(message.getVideoUrl());
                    temp.setBody(message.getBody());
                    mDBHelper.update(temp);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a signed-in user from App.getUser_2. A new message sent by that user is stored as
     * read, and any other new message as unread. For an id already stored, only the status is
     * refreshed and the read flag is left as it was.
     */
    public void saveOrUpdateIMGroup(GroupMsg message) {
        if (mDBHelper == null || message == null || App.getUser_2() == null)
            return;
        try {
            List<GroupMsg> data = mDBHelper.selector(GroupMsg.class)
                    .where("messageId", "=", message.getMessageId())
                    .findAll();
            if (data == null || data.size() == 0) {
                if (message.getSenderId().equals(App.getUser_2().getUsercode())) {
                    // 消息发送方是自己
                    message.setRead(true);
                } else {
                    message.setStatus(message.getStatus());
                    message.setRead(false);
                }
                mDBHelper.save(message);
            } else {
                GroupMsg temp = data.get(0);
                temp.setStatus(message.getStatus());
                mDBHelper.update(temp);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest row by time, because true in orderBy sorts descending; null when the table is empty
     * or the query fails.
     */
    public GroupMsg getLastMsgByGroup() {
        if (mDBHelper == null) {
            return null;
        }
        GroupMsg data = null;
        try {
            data = mDBHelper.selector(GroupMsg.class)
                    .orderBy("time", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * All group rows, newest time first.
     */
    public List<GroupMsg> getMsgByGroup() {
        if (mDBHelper == null) {
            return null;
        }
        List<GroupMsg> data = null;
        try {
            data = mDBHelper.selector(GroupMsg.class)
                    .orderBy("time", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Counts rows with isGroup false and isRead false; a query error gives 0, the same as no
     * unread rows.
     */
    public int getMsgByGroupTempUnReadCount() {
        if (mDBHelper == null) {
            return 0;
        }
        try {
            List<GroupMsg> data = mDBHelper.selector(GroupMsg.class)
                    .where("isGroup", "=", false)
                    .and("isRead", "=", false)
                    .findAll();
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * First row with this messageId; null for an empty id, no match or a query error.
     */
    public GroupMsg getGroupMsgId(String msgid) {
        if (mDBHelper == null || TextUtils.isEmpty(msgid)) {
            return null;
        }
        try {
            List<GroupMsg> data = mDBHelper.selector(GroupMsg.class)
                    .where("messageId", "=", msgid)
                    .findAll();
            if (data == null || data.size() <= 0) {
                return null;
            } else {
                return data.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also returns true when there is no handle, the id is empty or the query fails. It returns
     * false only when a successful query finds no row.
     */
    public boolean checkGroupMsgId(String msgid) {
        if (mDBHelper == null || TextUtils.isEmpty(msgid)) {
            return true;
        }
        try {
            List<GroupMsg> data = mDBHelper.selector(GroupMsg.class)
                    .where("messageId", "=", msgid)
                    .findAll();
            if (data == null || data.size() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Marks each non-group row as read with its own update, so an error partway through leaves the
     * rest unread.
     */
    public void clearGroupTempUnReadCount() {
        if (mDBHelper == null) {
            return;
        }
        try {
            List<GroupMsg> data = mDBHelper.selector(GroupMsg.class)
                    .where("isGroup", "=", false)
                    .findAll();
            if (data != null && data.size() > 0) {
                for (GroupMsg msg : data) {
                    msg.setRead(true);
                    mDBHelper.update(msg);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed by userCode that always stamps lastUpdateTime with the current time, which
     * moves this user to the top of the getIMUserAll ordering. An existing row gets only the head
     * image, unread count and name copied.
     */
    public void saveOrUpdateIMUser(User user) {
        if (user == null) {
            return;
        }
        if (mDBHelper == null) {
            return;
        }
        List<User> data = null;
        try {
            data = mDBHelper.selector(User.class)
                    .where("userCode", "=", user.getUserCode())
                    .findAll();
            if (data == null || data.size() == 0) {
                user.setLastUpdateTime(System.currentTimeMillis());
                mDBHelper.save(user);
            } else {
                if (data.size() > 0) {
                    User temp = data.get(0);
                    temp.setHeadImage(user.getHeadImage());
                    temp.setUnReadNum(user.getUnReadNum());
                    temp.setUserName(user.getUserName());
                    temp.setLastUpdateTime(System.currentTimeMillis());
                    mDBHelper.update(temp);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * First User with this code, or null when none matches or the query fails.
     */
    public User getCheckMUser(String usercode) {
        if (mDBHelper == null) {
            return null;
        }
        User user = null;
        try {
            user = mDBHelper.selector(User.class)
                    .where("userCode", "=", usercode)
                    .findFirst();
            return user;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * Messages where the user is sender or receiver, newest time first.
     */
    public List<Msg> getIMMsgByUser(String usercode) {
        if (usercode == null) {
            return null;
        }
        if (mDBHelper == null) {
            return null;
        }
        List<Msg> data = null;
        try {
            data = mDBHelper.selector(Msg.class)
                    .where("senderId", "=", usercode)
                    .or(WhereBuilder.b("receiverId", "=", usercode))
                    .orderBy("time", true)
                    .findAll();
            return data;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Runs the same query as getIMMsgByUser and returns the first, newest row, although all
     * matching rows are loaded.
     */
    public Msg getLastIMMsgByUser(String usercode) {
        if (usercode == null) {
            return null;
        }
        if (mDBHelper == null) {
            return null;
        }
        List<Msg> data = null;
        try {
            data = mDBHelper.selector(Msg.class)
                    .where("senderId", "=", usercode)
                    .or(WhereBuilder.b("receiverId", "=", usercode))
                    .orderBy("time", true)
                    .findAll();
            if (data != null && data.size() > 0) {
                return data.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Messages sent by this user whose status is anything other than OIMMessageStatus.Read.
     */
    public List<Msg> getIMDeliveredByUser(String usercode) {
        if (usercode == null) {
            return null;
        }
        if (mDBHelper == null) {
            return null;
        }
        List<Msg> data = null;
        try {
            data = mDBHelper.selector(Msg.class)
                    .where("senderId", "=", usercode)
                    .and(WhereBuilder.b("status", "!=", OIMMessageStatus.Read.value()))
                    .findAll();
            return data;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns true only when both deletes finish. If the message delete throws, the user row is
     * already gone and false is returned.
     */
    public boolean removeUserAndMsg(String usercode) {
        if (mDBHelper == null) {
            return false;
        }
        try {
            mDBHelper.delete(User.class, WhereBuilder.b("userCode", "=", usercode));
            mDBHelper.delete(Msg.class, WhereBuilder.b("senderId", "=", usercode).or(WhereBuilder.b("receiverId", "=", usercode)));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts only when the msgid is new; a repeated msgid is ignored and the stored copy is not
     * updated.
     */
    public void saveSystemMsg(SystemMsgBean msg) {
        if (mDBHelper == null) {
            return;
        }
        try {
            List<SystemMsgBean> data = mDBHelper.selector(SystemMsgBean.class)
                    .where("msgid", "=", msg.getMsgid())
                    .findAll();
            if (data == null || data.size() == 0) {
                mDBHelper.save(msg);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole bean back through DbManager.update, which matches the row by its id column.
     */
    public void readSystemMsg(SystemMsgBean msg) {
        if (mDBHelper == null) {
            return;
        }
        try {
            mDBHelper.update(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * All system messages, newest creaetime first.
     */
    public List<SystemMsgBean> loadAllSystemMsg() {
        if (mDBHelper == null) {
            return null;
        }
        List<SystemMsgBean> data = null;
        try {
            data = mDBHelper.selector(SystemMsgBean.class)
                    .orderBy("creaetime", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Counts rows whose unread column equals 0 and returns the count as text: 3 rows give "3", and
     * no rows give "". Returns null when the handle is null or the query fails.
     */
    public String loadAllSystemMsgUnreadCount() {
        if (mDBHelper == null) {
            return null;
        }
        List<SystemMsgBean> data = null;
        try {
            data = mDBHelper.selector(SystemMsgBean.class)
                    .where("unread", "=", 0)
                    .findAll();
            if (data != null && data.size() > 0) {
                return data.size() + "";
            } else {
                return "";
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true whenever the delete runs without a DbException, even if no row matched.
     */
    public boolean deleteMsg(String msgid) {
        if (TextUtils.isEmpty(msgid)) {
            return false;
        }
        if (mDBHelper == null) {
            return false;
        }
        try {
            mDBHelper.delete(Msg.class, WhereBuilder.b("messageId", "=", msgid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False for a null message, no handle, no stored row or a query error.
     */
    public boolean checkIMMsgId(Msg msg) {
        if (msg == null) {
            return false;
        }
        if (mDBHelper == null) {
            return false;
        }
        try {
            List<Msg> data = mDBHelper.selector(Msg.class)
                    .where("messageId", "=", msg.getMessageId())
                    .findAll();
            if (data == null || data.size() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call inserts a new row without checking for an existing one, so saving the same moment
     * twice stores two rows.
     */
    public void saveLikeFeed(String momentID) {
        if (mDBHelper == null) {
            return;
        }
        try {
            LikeMomentBean info = new LikeMomentBean();
            info.setMtcode(momentID);
            mDBHelper.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has this mtcode.
     */
    public boolean checkLikeFeed(String momentID) {
        if (mDBHelper == null) {
            return false;
        }
        try {
            long isExist = mDBHelper.selector(LikeMomentBean.class)
                    .where("mtcode", "=", momentID)
                    .count();
            return isExist > 0;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sums the unread counts stored on chat users, then adds unread temp group messages, also when
     * the user table is empty.
     */
    public int getReadNum() {
        if (mDBHelper == null)
            return 0;
        int readNum = 0;
        try {
            List<User> data = mDBHelper.selector(User.class)
                    .findAll();
            if (data == null || data.size() == 0) {
                return readNum + getMsgByGroupTempUnReadCount();
            }
            // Example: users with unread counts 2 and 3, plus one unread temp group message, give
            // 6. On a DbException the partial sum is kept and the group count is still added.
            for (User user : data) {
                readNum += user.getUnReadNum();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return readNum + getMsgByGroupTempUnReadCount();
    }
}
