/*
 * Request and response for third-party card information. toString builds the XML command from the
 * user id, mobile number and a fixed card type. After the response map is filled, onParsed copies
 * the card id, price and an "a:b" exchange rate into public fields, leaving each at its default
 * when its key is absent.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class CardInfoRequest extends CountResponse {
    /**
     * 卡券ID
     */
    public String cardId;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 用户标识ID
     */
    private String uid;
    /**
     * 卡类型
     */
    private String cardType;

    /**
     * 价格
     */
    public double money;
    /**
     * 汇率
     */
    public int rateA;
    public int rateB;

    /**
     * cardType is always "001"; uid is fetched from the user service at construction, so the
     * request carries whatever id the service held at that moment.
     */
    public CardInfoRequest(String mobile) {
        this.cardType = "001";
        this.mobile = mobile;
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    protected final void onParsed() {
        // CountResponse parses its own fields first, before this class reads the card-specific
        // keys.
        super.onParsed();
        if (values.containsKey("cardid")) {
        	cardId = ChallengeCheckSupplier.asString(values.get("cardid"), "");
        }
        if (values.containsKey("pwd")) {
        	ChallengeCheckSupplier.asString(values.get("pwd"), "");
        }
        if (values.containsKey("money")) {
        	money = ChallengeCheckSupplier.asDouble(values.get("money"), 0);
        }
        // The rate arrives as two numbers separated by a colon: "1:100" gives rateA 1 and rateB
        // 100. Any value that does not split into exactly two parts, such as "100", leaves both
        // fields unchanged. Each half goes through asInt with 0 as the fallback.
        if (values.containsKey("rate")) {
                Object obj = values.get("rate");
                if(obj!=null)
                {
                	String a = obj.toString();
                    String temp[] = a.split(":");
                    if(temp.length==2){
                    	rateA = ChallengeCheckSupplier.asInt(temp[0], 0);
                    	rateB = ChallengeCheckSupplier.asInt(temp[1], 0);
                    }
                }
        }
    }

    @Override
    public final String toString() {
        // toString returns the XML command for this request, with cmd selecting the operation,
        // rather than a debug description, so anything that prints the object shows this XML.
        StringBuilder l_sb = new StringBuilder();
        l_sb.append("<xml>")
                .append("<cmd>getthirdpartcardinfo</cmd>")
                .append("<uid>" + uid + "</uid>")
                .append("<mobile>" + mobile + "</mobile>")
                .append("<cardtype>" + cardType + "</cardtype>")
                .append("</xml>");
        return l_sb.toString();
    }
}
