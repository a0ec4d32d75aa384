/*
 * Holds one account record and provides static helpers that keep the local login history. The
 * history is a JSON array of account objects, turned into bytes, scrambled, encoded by
 * PayloadCodec and written through BitmapLoader under "accountInfos.lc". loadAccounts and
 * saveAccount both reverse that chain in the same order before using the data, and a JSON parse
 * failure makes them overwrite the store through clearAccounts. saveAccount merges one AccountInfo
 * into the list at a requested Position and trims the list once it grows past ten entries. The
 * class also holds a toast helper and a writer for the last login name.
 */
package com.mellario.free.account.login;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.core.Logger;
import com.mellario.free.account.core.Position;
import com.mellario.free.account.util.PayloadCodec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Class&nbsp;&nbsp;Name：AccountStore<p>
 * <p>
 * Description：用于内部的账号存储类<p>
 * <p>
 * 
 */
public class AccountStore {

    /**
     * 欲登录用户的SkyId
     */
    private long   skyId        = 0;

    /**
     * 欲登录用户的用户名
     */
    private String userName     = "";

    /**
     * 欲登录用户的密码
     */
    private String password     = "";

    /**
     * 登录后服务器发给该用户的token
     */
    private String token;

    /**
     * 欲登录用户的手机号
     */
    private String mobile;

    /**
     * 预留的昵称扩展
     */
    private String nickname;

    /**
     * 登录方式代码
     */
    private int    type;

    /**
     * 代表存储型账号附带的额外信息
     */
    private Object extra 		= null;

    /**
     * 有SkyId时调用此函数获取skyMid<br>
     * 
     * @param skyId 欲登录用户的SkyId
     * @param token 服务器发给该用户的token
     * @param userName 欲登录用户的用户名
     */
    public AccountStore(long skyId, String token, String userName) {
        // password keeps "" because the class has no setter for it. mobile, nickname and token
        // start as null (token is set here), and type starts as 0 until the setters run.
        super();
        this.skyId = skyId;
        this.userName = userName;
        this.token = token;
    }

    
    /**
     * With this constructor, skyId stays 0, userName stays "" and token stays null.
     */
    public AccountStore(Object extra){
    	super();
    	this.extra = extra;
    }
    
    public final long getSkyId() {
        return skyId;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getPassword() {
        return password;
    }

    public final String getToken() {
        return token;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

	public final Object getExtra() {
		return extra;
	}

	public final void setExtra(Object extra) {
		this.extra = extra;
	}

    /**
     * Returns null when any of the three required keys is missing, or when reading or decoding any
     * field throws. parseAccounts relies on that null to drop one bad entry instead of failing the
     * whole list.
     */
    public static AccountInfo parseAccount(JSONObject acc){
    	AccountInfo ai;
    	if(acc.has("") 
    			&& acc.has("userName")
    			&& acc.has("password"))
    		ai = new AccountInfo();
    	else {
			return null;
		}
    	try {
			ai.setSkyId(acc.getLong(""));
			ai.setUserName(acc.getString("userName"));
			// The stored string is turned back into the head image bytes with decodeBytes, which
			// reverses the encodeBytes call in toJson.
			ai.setHeadImage(PayloadCodec.decodeBytes(acc.getString("password")));
	    	int flagInt = acc.getInt("");
	    	// Only the integer 1 gives true, and any other integer gives false.
	    	ai.setFlag(flagInt==1?true:false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    	return ai;
    }
    
    public static String combineCredentials(String userName,String password) {
    	// For example, user "bob" gives "bob+" followed by the PayloadCodec digest of the
    	// password, with 16 as the digest argument.
    	return userName + "+" + PayloadCodec.digest(password,16);
    }
    
    public static void showToast(final Activity act, final String msg) {
        // Any exception from creating or showing the toast is logged under the tag "UiTool" rather
        // than thrown to the caller.
        try {
            Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Logger.logError("UiTool", "show toast error as " + e.getMessage());
        }
    }
    
    /**
     * Returns the stored history entries from startIndex up to, but not including,
     * startIndex+count. For example, with 7 stored, startIndex 5 and count 5, only entries 5 and 6
     * come back. It returns null when nothing is stored, when decoding yields null, or when the
     * JSON is corrupt.
     */
    public static List<AccountInfo> loadAccounts(Context act,int startIndex,int count){
    	List<AccountInfo> ret = null;
    	BitmapLoader bl = BitmapLoader.getInstance();
    	String cylinder = bl.readString(act, "accountInfos.lc");
    	if (null != cylinder) {
    		try {
        		byte[] savedAccounts = PayloadCodec.decodeBytes(cylinder);
        		if(null != savedAccounts){
        			// The bytes are unscrambled in place before parsing. This must mirror the
        			// scramble step in saveAccount or the JSON will not parse.
        			PayloadCodec.unscramble(savedAccounts);
        			JSONArray ja = new JSONArray(new String(savedAccounts));
        			List<AccountInfo> allAccounts = parseAccounts(ja);
        			ret = new ArrayList<AccountInfo>();
        			for(int i = startIndex; i < allAccounts.size(); i++){
        				if(i >= startIndex + count) break;
        				ret.add(allAccounts.get(i));
        			}
        		}
        	} catch (JSONException e) {
    			e.printStackTrace();
    			// A corrupt store is overwritten, and the method returns null.
    			clearAccounts(act);
    		}
		}
    	return ret;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns a list that skips non-object
     * entries and entries parseAccount rejects, so the list can be empty but is not null.
     */
    public static List<AccountInfo> parseAccounts(JSONArray accounts){
    	List<AccountInfo> ret = null;
		if(accounts != null && accounts.length() > 0){
			ret = new ArrayList<AccountInfo>();
			for(int i = 0; i < accounts.length(); i++){
				try {
					Object ai = accounts.get(i);
					if(ai instanceof JSONObject){
						AccountInfo ai_ = parseAccount((JSONObject)ai);
						if(null != ai_) ret.add(ai_);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		return ret;
    }
   
    /**
     * Returns null for a null or empty list. Accounts whose toJson result is null are left out of
     * the array.
     */
    public static JSONArray toJsonArray(List<AccountInfo> accs){
    	JSONArray allAccounts = null;
    	if(accs != null && accs.size() > 0){
    		allAccounts = new JSONArray();
    		for(AccountInfo acc: accs){
    			JSONObject json = toJson(acc);
    			if(null != json) allAccounts.put(json);
    		}
    	}
    	return allAccounts;
    }
    
    /**
     * Returns null for a null account or one whose isValid() is false. If a put throws, the partly
     * filled object is still returned, because j is created before the puts.
     */
    public static JSONObject toJson(AccountInfo acc){
    	JSONObject j = null;
    	if(null != acc && acc.isValid()){
        	try {
    			j = new JSONObject();
    			j.put("", acc.getSkyId());
    			j.put("userName", acc.getUserName());
    			String converted = PayloadCodec.encodeBytes(acc.getHeadImage());
    			j.put("password", converted);
    			j.put("", acc.getFlag());
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
    	}
    	return j;
    }
    
    /**
     * 保存账号到历史列表中
     * @param act 当前上下文环境
     * @param acc 要保存的账号
     * @param pos 账号在列表中的放置位置
     * @return 存储成功返回true，否则返回false
     */
    public static boolean saveAccount(Context act,AccountInfo acc,Position pos){
    	// 尝试读取之前的账户信息
    	boolean ret = false;
    	
    	// A null or invalid account returns false without reading or writing storage.
    	if(null != acc && acc.isValid()){
    		BitmapLoader bl = BitmapLoader.getInstance();
        	String cylinder = bl.readString(act, "accountInfos.lc");
            JSONArray allAccounts = null;
            if (null != cylinder) {
            	try {
            		byte[] savedAccounts = PayloadCodec.decodeBytes(cylinder);
            		if(null != savedAccounts){
            			PayloadCodec.unscramble(savedAccounts);
            			allAccounts = new JSONArray(new String(savedAccounts));
            		}
            	} catch (JSONException e) {
        			e.printStackTrace();
        			clearAccounts(act);
        		}
            }
            // 合并历史列表与当前账号并写入
            JSONArray htAccounts = null;
            // A missing, undecodable or corrupt history restarts as a list holding only this
            // account.
            if(null == allAccounts){ // 读取历史列表失败
            	htAccounts = new JSONArray();
            	// 放入当前的存储记录
            	JSONObject ai = toJson(acc);
            	if(null != ai){
            		htAccounts.put(ai);
            	}
            } else {
            	List<AccountInfo> juniorHt = parseAccounts(allAccounts);
            	if(null == juniorHt) juniorHt = new ArrayList<AccountInfo>();
            	// indexOf matches through AccountInfo.equals, so whether an existing entry is
            	// found depends on how AccountInfo defines equality. When the account is not
            	// found, index becomes 0.
            	int index = juniorHt.indexOf(acc);
            	// 已存在则先移除，未找到时位置记为0
            	if(index >= 0) juniorHt.remove(index);
            	else index = 0;
            	// 按指定位置放入
            	if(pos == Position.POS_BEGIN){
            		// For example, saving B into [A,B,C] gives [B,A,C] with POS_BEGIN, [A,C,B]
            		// with POS_END and [A,B,C] with POS_NOTUPDATE (B goes back to its old index
            		// 1). A new account D with POS_NOTUPDATE goes to index 0, giving [D,A,B,C].
            		juniorHt.add(0,acc);
            	} else if(pos == Position.POS_END){
            		juniorHt.add(acc);
            	} else if(pos == Position.POS_NOTUPDATE){
            		juniorHt.add(index, acc);
            	}
            	// Removes a single entry, the last one, only when the list holds more than ten.
            	if(juniorHt.size() > 10){
            		juniorHt.remove(juniorHt.size() - 1);
            	}
            	htAccounts = toJsonArray(juniorHt);
            }

            // The bytes come from getBytes with the default charset, and loadAccounts rebuilds the
            // string with new String using the same default. The scramble then encode order must
            // stay the reverse of the read path.
            byte[] originData = htAccounts.toString().getBytes();
            PayloadCodec.scramble(originData);
            String afterCly = PayloadCodec.encodeBytes(originData);
            // The method's result is whatever BitmapLoader.writeString reports.
            ret = BitmapLoader.getInstance().writeString(act,"accountInfos.lc",afterCly);
    	}
    	return ret;
    }
    
    public static void clearAccounts(Context act){
    	// Overwrites the history with an encoded, scrambled empty payload instead of removing the
    	// stored entry.
    	byte[] originData = "".getBytes();
        PayloadCodec.scramble(originData);
    	String afterCly = PayloadCodec.encodeBytes(originData);
        BitmapLoader.getInstance().writeString(act,"accountInfos.lc",afterCly);
    }
    
    public static boolean saveLastLoginName(Context act,String accountName){
    	boolean ret = false;
        String afterCly = null;
    	// A null or empty name returns false without writing. Otherwise the name is scrambled and
    	// encoded the same way as the history, then saved under "lastLgName.lc".
    	if (null != accountName && accountName.length() > 0) {
        	byte[] originData = accountName.getBytes();
            PayloadCodec.scramble(originData);
        	afterCly = PayloadCodec.encodeBytes(originData);
        	ret = BitmapLoader.getInstance().writeString(act,"lastLgName.lc",afterCly);
        }
    	return ret;
    }
}
