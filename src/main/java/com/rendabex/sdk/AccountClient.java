/*
 * Wraps the account calls a game makes against one server endpoint. Each method builds a request
 * object and passes it with the stored Context to HttpConnector, then reads the fields the parse
 * filled in on that same object. login must run first: it reloads the uid from the "rendabex"
 * shared preferences or fetches it from the server, and the request classes read that uid when
 * they are built. login and syncChargeInfo also copy the returned ids and codes into Apis' charge
 * service and free-play info. Network failures are printed and turned into null or false results
 * instead of being thrown.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;

public class AccountClient {
	public AccountClient(final Context context) {
		this.context = context;
	}

	/**
	 * Used for every network call, for the "rendabex" preferences, for the failure dialog and for
	 * the welcome toast.
	 */
	final Context context;

	/**
	 * 获取的服务器的临时身份标识(uid)
	 */
	String uid;


	/**
	 * Returns the request object even when the call threw, so callers never get null here and must
	 * check the object's own fields or success flag.
	 */
	public GetWelcomeRequest fetchConfig() {
		GetWelcomeRequest getWelcomeRequest = new GetWelcomeRequest();
		try {
			HttpConnector.getInstance().request(this.context,
					"http://games.example/cogame/v04/op.jsp", getWelcomeRequest);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return getWelcomeRequest;
	}
	
	public UserInfo fetchUserInfo(){
		GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();

		Log.d("rendabex", getUserInfoRequest.toString());
		try {
			HttpConnector.getInstance().request(this.context, "http://games.example/cogame/v04/op.jsp",
					getUserInfoRequest);
		} catch (NetworkException e) {
			e.printStackTrace();
			// Null means the call failed, so callers must check before reading the user info.
			return null;
		}
		
		return getUserInfoRequest.userInfo;
	}
	
	public UserInfo fetchUserInfoFor(String username) {
		OtherUserRequest otherUserRequest = new OtherUserRequest(username);
		try {
			HttpConnector.getInstance().request(this.context, "http://games.example/cogame/v04/op.jsp",
					otherUserRequest);
		} catch (NetworkException e) {
			e.printStackTrace();
			return null;
		}
	
		return otherUserRequest.otherUser;
	}
	
	

	/**
	 * 获取临时身份标识,代表用户id
	 */
	public String getUserId() {
		return uid;
	}
	
	/**
	 * A failed call is only printed, and the steps below still run, copying whatever the request
	 * holds after the failure into the charge service and the free-play info.
	 */
	public void syncChargeInfo(){
		RandomIdRequest getRandomIdRequest = new RandomIdRequest();
		try {
			HttpConnector.getInstance().request(context, "http://games.example/cogame/v04/op.jsp", getRandomIdRequest);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		
		Apis.getInstance().getChargeService().setRandomId(getRandomIdRequest.randomId);
		
		Apis.getInstance().getGamehallService().getFreePlayInfo().code = getRandomIdRequest.signature;
		Apis.getInstance().getGamehallService().getFreePlayInfo().extra = getRandomIdRequest.check;
		Apis.getInstance().getGamehallService().getFreePlayInfo().token = getRandomIdRequest.messageCheck;
		Apis.getInstance().getGamehallService().getFreePlayInfo().deviceId = getRandomIdRequest.messageSign;
	}
	

	/**
	 * 尝试获取身份标识.
	 */
	public void login(String userName, String password, String deviceId, String cpid) {
		// The cached uid comes from an earlier successful login; the empty default means the
		// server must be asked.
		uid = context.getSharedPreferences("rendabex", Context.MODE_PRIVATE)
				.getString("uid", "");
		// When a uid is cached, the server is not called and none of the charge-service or
		// free-play values below are set in this call.
		if (uid.trim().length() == 0) {
			UidRequest uidRequest = new UidRequest(userName, password, deviceId, cpid);
			try {
				HttpConnector.getInstance().request(this.context,
						"https://games.example/cogame/v04/op.jsp", uidRequest);
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			// Up to three identical attempts are made, each with a fresh UidRequest. A uid that is
			// null or only whitespace counts as a failure, the same as a network error.
			if (uidRequest.uid == null
					|| uidRequest.uid.trim().length() == 0) {
				uidRequest = new UidRequest(userName, password, deviceId, cpid);
				try {
					HttpConnector.getInstance().request(this.context,
							"https://games.example/cogame/v04/op.jsp", uidRequest);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				if (uidRequest.uid == null
						|| uidRequest.uid.trim().length() == 0) {
					uidRequest = new UidRequest(userName, password, deviceId, cpid);
					try {
						HttpConnector.getInstance().request(this.context,
								"https://games.example/cogame/v04/op.jsp", uidRequest);
					} catch (NetworkException e) {
						e.printStackTrace();
					}
					if (uidRequest.uid == null
							|| uidRequest.uid.trim().length() == 0) {
						// After the third failure the dialog is shown and the method returns
						// before anything is saved. uid stays empty, so the next login tries the
						// server again.
						AlertDialog dialog = new AlertDialog.Builder(context)
								.create();
						dialog.setTitle("注意");
						dialog.setMessage("连接游戏服务器失败,请检查网络功能是否开启，然后重启游戏!");
						dialog.setButton("确定", new ConnectFailedOkListener(this));
						dialog.show();
						return;
					}
				}
			}

			Apis.getInstance().getChargeService()
					.setRandomId(uidRequest.rid);
			uid = uidRequest.uid;
			Apis.getInstance().getGamehallService().getFreePlayInfo().code = uidRequest.sign;
			Apis.getInstance().getGamehallService().getFreePlayInfo().extra = uidRequest.checkCode;
			
			Apis.getInstance().getChargeService()
					.setFee(uidRequest.fee);

			// Stored so later logins skip the network; commit writes the value before returning.
			context.getSharedPreferences("rendabex", Context.MODE_PRIVATE)
					.edit().putString("uid", uid).commit();
			
		}
		
		// "name" is written by BaseResponse.applyUserInfo whenever a reply carries a user block
		// with a non-blank name.
		String nickname = context.getSharedPreferences("rendabex", Context.MODE_PRIVATE)
				.getString("name", "");
		if (nickname.trim().length()>0){
			Toast.makeText(context, "欢迎回来，"+nickname+"!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps a UserInfo onto saveUserInfo's arguments: accountId goes in as qq and region as
	 * address. isoFlag becomes true only for the exact string "1".
	 */
	public boolean updateUserInfo(UserInfo userInfo){
		return this.saveUserInfo(userInfo.displayName, userInfo.age,
				userInfo.genderCode, userInfo.accountId, userInfo.region,
				"1".equals(userInfo.isoFlag));
	}
	
	/**
	 * addFriend and removeFriend differ only in the action string ("add" or "del"). Both return
	 * false on a network error and the parsed success flag otherwise.
	 */
	public boolean addFriend(String username){
		SubmitFriendshipRequest fr = new SubmitFriendshipRequest(username, "add");
		try {
			HttpConnector.getInstance().request(this.context, "http://games.example/cogame/v04/op.jsp", fr);
		} catch (NetworkException e) {
			e.printStackTrace();
			return false;
		}
		
		return fr.isSuccess();
	}
	
	public boolean removeFriend(String username){
		SubmitFriendshipRequest fr = new SubmitFriendshipRequest(username, "del");
		try {
			HttpConnector.getInstance().request(this.context, "http://games.example/cogame/v04/op.jsp", fr);
		} catch (NetworkException e) {
			e.printStackTrace();
			return false;
		}
		
		return fr.isSuccess();
	}
	
	public boolean saveUserInfo(String nickname, String age, String gender,
			String qq, String address, boolean isoFlag) {
		UpdateUserInfoRequest updateInfoRequest = new UpdateUserInfoRequest(
				nickname, age, gender, qq, address, isoFlag);

		try {
			HttpConnector.getInstance().request(this.context, "http://games.example/cogame/v04/op.jsp",
					updateInfoRequest);
		} catch (NetworkException e) {
			e.printStackTrace();
			return false;
		}

		return updateInfoRequest.isSuccess();
	}
}
