/*
 * Represents a user profile as received from the server and carries an in-memory roster of
 * consumers grouped by group id. build copies JSON fields into a new instance and decrypts the
 * user name, mobile number and email with DesUtil, leaving a field null when its decryption
 * throws. The roster lives in two transient fields, an ordered group list and a map from group id
 * to consumers, which Java serialization skips, so both are null after deserialization.
 * getAllConsumers walks the group list in order and gathers each group's consumers from the map,
 * and getConsumerList and getConsumer4Id build on it. Identity and role codes are turned into
 * Chinese display labels.
 */
package com.jalrevan.db.bean;

import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;
	private int uid;
	private String logo;
	private String uname;
	private String province;
	private String city;
	/**
	 * Starts at -1, so getRoleName reports the unknown label until a role is set. build overwrites
	 * it with 0 when the Role key is missing.
	 */
	private int role           = -1;         // 角色(0-体重管理者 1-体重管理顾问)
	private String password;                // 密码
	private String phone;                   // 手机号
	private String email;                   // 邮箱
	private int sex;                          // 性别
	private String birth;                 // 出生日期
	private String joinTime;              // 加入时间
	private String BBSLogo;              //论坛Logo的网址
    private int Identity;                  //用户类型(0-消费者 1-优惠顾客 2-按角色区分)
    private int posted;
    private int unreadmsg; 
    
    private String communityName;
    private String OpenID;
    private String token;
    
	private int changeStatus;           //状态修改标记,0未修改，1已修改
	private String avatar64;            //base64字符串;
	private String avatarUrl;
	
	private String joinCommunityName;
	
	/**
	 * Its order decides the order of getAllConsumers, and only groups listed here are included
	 * there.
	 */
	private transient ArrayList<ConsumerGroup> consumerGroupList;  
	public void       setConsumerGroupList(ArrayList<ConsumerGroup> consumerGroupList){
	    this.consumerGroupList=consumerGroupList;
	}
	public ArrayList<ConsumerGroup> getConsumerGroupList(){
	    return consumerGroupList;
	}
	/**
	 * Created lazily by addConsumerList or addConsumer. Until then the read methods return an
	 * empty list or null.
	 */
	private transient HashMap<String, ArrayList<Consumer>> consumerHashMap;	
	
	/**
	 * Replaces any list already stored for the group and keeps the caller's list object, so later
	 * changes to that list show through this map.
	 */
	public void addConsumerList(String groupId, ArrayList<Consumer> consumerList){
	    if (consumerHashMap == null) {
	        consumerHashMap = new HashMap<String, ArrayList<Consumer>>();
	    }
	    consumerHashMap.put(groupId, consumerList);
	}
	/**
	 * Appends to the group's list, creating one for a new group. The same consumer can be added
	 * twice.
	 */
	public void addConsumer(String groupId, Consumer consumer){
	    if (consumerHashMap == null) {
	        consumerHashMap = new HashMap<String, ArrayList<Consumer>>();
	    }
	    ArrayList<Consumer> consumerList;
	    if (consumerHashMap.containsKey(groupId)) {
	        consumerList = consumerHashMap.get(groupId);
        } else {
            consumerList = new ArrayList<Consumer>();
        }
	    consumerList.add(consumer);
	    // This put is needed for a newly created list. For an existing group it puts back the same
	    // list.
	    consumerHashMap.put(groupId, consumerList);
	}
	
	/**
	 * Returns null while the map has not been created, even for "0", and null for a group with no
	 * entry. "0" asks for every group's consumers through getAllConsumers. groupId must not be
	 * null, because equals is called on it.
	 */
	public ArrayList<Consumer> getConsumerList(String groupId){
	    ArrayList<Consumer> consumerList = null;
        if (consumerHashMap != null) {
        	if(groupId.equals("0")){
        		consumerList = getAllConsumers();//取全部顾客用的
        	}else{
        		consumerList = consumerHashMap.get(groupId);
        	}
        }
        return consumerList;
	}
	
	public ArrayList<Consumer> getAllConsumers(){
	    ArrayList<Consumer> allConsumers = null;
	    // Never returns null: without a map or a non-empty group list it returns a new empty list.
	    // Map entries whose group id is not in consumerGroupList are skipped, and a consumer
	    // stored under two groups appears twice. Example: groups [A, B] with A mapped to [x, y]
	    // and B to nothing gives [x, y].
	    if (consumerHashMap != null && consumerGroupList != null && consumerGroupList.size() != 0) {
	        allConsumers = new ArrayList<Consumer>();
	        int size = consumerGroupList.size();
	        for (int i = 0; i < size; i++) {
                ConsumerGroup group = consumerGroupList.get(i);
                String groupId = group.groupId;
                ArrayList<Consumer> consumerList = consumerHashMap.get(groupId);
                if (consumerList != null && consumerList.size() > 0) {
                    allConsumers.addAll(consumerList);
                }
            }
        } else {
            allConsumers = new ArrayList<Consumer>();
        }
	    return allConsumers;
	}
	
	/**
	 * Scans a freshly built getAllConsumers list and returns the first consumer whose userId
	 * equals consumerId, or null when none matches. consumerId must not be null.
	 */
	public Consumer getConsumer4Id(String consumerId){
	    Consumer consumer = null;
	    ArrayList<Consumer> allConsumers = getAllConsumers();
	    for (Consumer tempConsumer : allConsumers) {
            if (consumerId.equals(tempConsumer.userId)) {
                consumer = tempConsumer;
                break;
            }
        }
	    return consumer;
	}
	/**
	 * Empties the map but leaves consumerGroupList in place, so getAllConsumers then returns an
	 * empty list.
	 */
	public void clearAllConsumers(){
	    if (consumerHashMap != null) {
            consumerHashMap.clear();
        }
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getProvince() {
		// Returns an empty string whenever StringUtil.isNotEmpty rejects the stored value. getCity
		// works the same way.
		return StringUtil.isNotEmpty(province)?province:"";
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return StringUtil.isNotEmpty(city)?city:"";
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public String getBBSLogo() {
		return BBSLogo;
	}
	public void setBBSLogo(String bBSLogo) {
		BBSLogo = bBSLogo;
	}
	public int getPosted() {
		return posted;
	}
	public void setPosted(int posted) {
		this.posted = posted;
	}
	public int getIdentity() {
		return Identity;
	}
	public void setIdentity(int identity) {
		this.Identity = identity;
	}
	/**
	 * @return the unreadmsg
	 */
	public int getUnreadMsg() {
		return unreadmsg;
	}
	/**
	 * @param unread the unreadmsg to set
	 */
	public void setUnreadMsg(int unread) {
		this.unreadmsg = unread;
	}
	
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityname) {
		this.communityName = communityname;
	}
	
	public int getChangeStatus() {
		return changeStatus;
	}
	public void setChangeStatus(int changeStatus) {
		this.changeStatus = changeStatus;
	}
	
	public String getOpenID() {
		return OpenID;
	}
	public void setOpenID(String openID) {
		OpenID = openID;
	}
	
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getAvatar64() {
        return avatar64;
    }
    public void setAvatar64(String data) {
        this.avatar64 = data;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }
    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }
        
	public void setJoinCommunityName(String joinCommunityName){
		this.joinCommunityName = joinCommunityName;
	}
	public String getJoinCommunityName(){
		return this.joinCommunityName;
	}

	@Override
	public String toString() {
		return "BaseUserInfo [id=" + id + ", uid=" + uid + ", logo=" + logo
				+ ", uname=" + uname + ", province=" + province + ", city="
				+ city + ", role=" + role + ", password=" + password
				+ ", phone=" + phone + ", email=" + email + ", sex=" + sex
				+ ", birth=" + birth + ", joinTime=" + joinTime + ", BBSLogo="
				+ BBSLogo + ", Identity=" + Identity + ", posted=" + posted
				+ ", unreadmsg=" + unreadmsg + ", communityName="
				+ communityName + ", OpenID=" + OpenID + ", token=" + token
				+ ", changeStatus=" + changeStatus + ", avatarUrl=" + avatarUrl
				+ "]";
	}
	
	/**
	 * Codes 0 and 1 map to fixed labels, 2 defers to getRoleName, and any other value gives the
	 * unknown label. Example: Identity 2 with role 1 yields the consultant label from getRoleName.
	 */
	public String getIdentityName(){
		String identityName = "未知";
		switch (Identity) {
		case 0:
			identityName="消费者";
			break;
		case 1:
			identityName="优惠顾客";
			break;
		case 2:
			identityName=getRoleName();
			break;
		default:
			break;
		}
		return identityName;
	}
	
	/**
	 * Only roles 0 and 1 have labels. The default -1 and any other value give the unknown label.
	 */
	public String getRoleName(){
		String roleName="未知";
        switch (role) {
        case 0:
        	roleName= "体重管理者";
        	break;

        case 1:
        	roleName= "体重管理顾问";
        	break;

        default:
        	break;
        }
        return roleName;
    }

	/**
	 * 由服务器返回的JSON构建用户信息，用户名、手机号和邮箱经DES解密
	 */
	public static BaseUserInfo build(JSONObject jo) {
		BaseUserInfo ui = new BaseUserInfo();
		// The JSON ID goes into uid. id is not set here and stays 0.
		ui.setUid(jo.optInt("ID"));
		// Each decryption has its own try block, so a failure leaves only that one field null and
		// the rest of the object is still filled.
		try {
			ui.setUname(DesUtil.decrypt(jo.optString("UserName")));
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Unlike the name, phone and email, the password is stored as received, without
		// decryption.
		ui.setPassword(jo.optString("Password"));
		ui.setCommunityName(jo.optString("CommunityName"));
		ui.setChangeStatus(jo.optInt("ChangeStatus"));
		ui.setProvince( jo.optString("Province"));
		ui.setCity( jo.optString("City"));
		ui.setRole(jo.optInt("Role"));
		ui.setIdentity(jo.optInt("Identity"));
		ui.setToken(jo.optString("Token"));
		ui.setOpenID(jo.optString("OpenID"));
		// logo, BBSLogo, posted, unreadmsg and avatar64 are not read from the JSON and keep their
		// defaults.
		ui.setAvatarUrl(jo.optString("Avatar"));
		try {
			ui.setPhone(DesUtil.decrypt(jo.optString("Mobile")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ui.setEmail(DesUtil.decrypt(jo.optString("Email")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ui.setSex(jo.optInt("Sex"));
		ui.setBirth(jo.optString("Birthday"));
		ui.setJoinTime(jo.optString("PostTime"));
		ui.setJoinCommunityName(jo.optString("JoinedCommunity"));
		return ui;
	}

}
