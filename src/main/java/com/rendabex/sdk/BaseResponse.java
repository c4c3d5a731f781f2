/*
 * Base for every request and reply object: subclasses build their request XML in toString and pull
 * their own fields in onParsed. parse turns the reply stream into a nested HashMap in values,
 * applies any userinfo block to a shared UserInfo and to the preferences, runs onParsed, and then
 * checks the "st" status element. success starts true for each parse and is cleared on parser
 * errors or a status other than "0". In the status case, message takes the "msg" text and a
 * NetworkException is thrown.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.util.Log;

import com.norvavel.rendabex.apis.Apis;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class BaseResponse{
	public UserInfo userInfo;
	/**
	 * Maps tag names either to text strings (leaf elements) or to nested HashMaps (elements with
	 * children). An element with no children at all maps to null.
	 */
	public HashMap values;
	public boolean success;
	public String message;
	
	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return (success ? "" : message);
	}

	protected abstract void onParsed();

	public void resetSuccess(boolean success){
		this.success = false;
	}
	
	/**
	 * An element holding a single text node becomes a string. Anything else recurses, and a
	 * repeated tag name gets the child's node index appended. For example,
	 * <l><ac>2</ac><i/><i/></l> with no whitespace yields keys ac, i and i2. The index counts text
	 * nodes too, so whitespace changes the suffixes.
	 */
	public HashMap parseElement(Element element){
		HashMap values = null;
		if (element == null)
			return values;
		NodeList children = element.getChildNodes();
		if (children.getLength() > 0){
			values = new HashMap();
			for (int i=0;i<children.getLength();++i){
				if (!(children.item(i) instanceof Element))
					continue;
				Element child = (Element) children.item(i);
				if (child.getChildNodes().getLength()==1&&child.getChildNodes().item(0).getNodeType()==Node.TEXT_NODE)
					values.put(child.getNodeName(), child.getChildNodes().item(0).getNodeValue());
				else
					if (values.containsKey(child.getTagName()))
						values.put(child.getTagName()+i, parseElement(child));
					else
						values.put(child.getTagName(), parseElement(child));
			}
		}
		
		if (values != null)
			SdkLog.log(values.toString());
		return values;
	}
	/**
	 * Expects a non-null map; it acts only when a "userinfo" child is present.
	 */
	public void applyUserInfo(HashMap values){
		if (values.size()>0){
			if (values.containsKey("userinfo")){
				HashMap userinfo = (HashMap) values.get("userinfo");
				if (this.userInfo == null)
					this.userInfo = new UserInfo();
				// Apis.MYSELF refers to this response's UserInfo object, so the field updates that
				// follow are visible through it.
				Apis.MYSELF = this.userInfo;
				
				this.userInfo.displayName = ChallengeCheckSupplier.asString(userinfo.get("un"), "");
				// A blank name is replaced with a fixed default, so displayName is never empty
				// after this point.
				if (this.userInfo.displayName.trim().length()==0)
					this.userInfo.displayName = "无名英雄";
				this.userInfo.token = ChallengeCheckSupplier.asString(userinfo.get("um"),"");
				this.userInfo.avatarUrl = ChallengeCheckSupplier.asString(userinfo.get("ug"),"");
				this.userInfo.medalCount = ChallengeCheckSupplier.asInt(userinfo.get("ufg"), 0);
				this.userInfo.email = ChallengeCheckSupplier.asString(userinfo.get("ub"),"");
				this.userInfo.genderCode = ChallengeCheckSupplier.asString(userinfo.get("us"),"");
				this.userInfo.age = ChallengeCheckSupplier.asString(userinfo.get("ua"),"");
				this.userInfo.totalScore = ChallengeCheckSupplier.asString(userinfo.get("ule"),"");
				this.userInfo.signature = ChallengeCheckSupplier.asString(userinfo.get("ulen"),"");
				this.userInfo.level = ChallengeCheckSupplier.asString(userinfo.get("upl"),"");
				this.userInfo.createdAt = ChallengeCheckSupplier.asString(userinfo.get("ut"),"");
				this.userInfo.isoFlag = ChallengeCheckSupplier.asString(userinfo.get("uiso"),"");
				this.userInfo.accountId = ChallengeCheckSupplier.asString(userinfo.get("uqq"),"");
				this.userInfo.region = ChallengeCheckSupplier.asString(userinfo.get("uadd"),"");
				
				Apis.getInstance().getChargeService();
				ChallengeCheckSupplier.asInt(this.userInfo.avatarUrl, 0);
				
				NoticeList noticeList = Apis.getInstance().getGamehallService().getNoticeList();
				// an empty <vp/> element parses to null
				Object vpValue = userinfo.get("vp");
				String vp = vpValue == null ? null : vpValue.toString();
				if (vp != null && vp.length()!=0){
					// vp is a "|"-separated list: the first entry is added to the notice list as
					// type 0 and every later one as type 1. For example, "a|b|c" adds a as 0 and
					// both b and c as 1.
					String[] split  = vp.split("\\|");
					for (int i=0;i<split.length;++i){
						if (i==0){
							noticeList.addNotice(split[i],0);
						}else{
							noticeList.addNotice(split[i],1);
						}
					}
				}
				// Only non-blank values overwrite the stored "name" and "mobile";
				// AccountClient.login reads "name" for its welcome toast.
				if (this.userInfo.displayName.trim().length()>0)
					Apis.getInstance().getContext().getSharedPreferences("rendabex",
							Context.MODE_PRIVATE).edit().
							putString("name", this.userInfo.displayName).commit();
				if (this.userInfo.token.trim().length()>0)
					Apis.getInstance().getContext().getSharedPreferences("rendabex",
							Context.MODE_PRIVATE).edit().
							putString("mobile", this.userInfo.token).commit();
			}
		}
		
	}
	
	public void parseRoot(Element element){
		this.values = parseElement(element);
	}
	
	public void parse(InputStream in) throws NetworkException{
		// Reset before each parse so that only this parse's errors or status clear it.
		success = true;

		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		// server responses must not pull in external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		Element root;
		
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);
			root = document.getDocumentElement();
			NodeList stElements = root.getElementsByTagName("st");
			
			// The order is values, then user info, then onParsed, then the status check, so
			// subclass fields are filled even when "st" then reports failure. A
			// NullPointerException in onParsed, such as one from a missing key, is only logged.
			parseRoot(root);
			applyUserInfo(values);
			
			try{
				onParsed();
			}catch(NullPointerException e){
				Log.w("no request tag",e.toString());
			}
			if (stElements.getLength()>0){
				// Any status text other than "0" is a failure, and the text of the first "msg"
				// element becomes the message.
				if (!"0".equals(((Element)stElements.item(0)).getChildNodes().item(0).getNodeValue())){
					success = false;
					message = root.getElementsByTagName("msg").item(0).getChildNodes().item(0).getNodeValue();
					throw new NetworkException(message);
				}
			}
		} catch (ParserConfigurationException e) {
			// Parser and I/O errors only clear success and print; unlike a bad status, they do not
			// throw to the caller.
			success = false;
			e.printStackTrace();
		} catch (SAXException e) {
			success = false;
			e.printStackTrace();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}
	}
}
