/*
 * Request for a random id for the current user. toString builds the getrandomid XML command, and
 * onParsed copies the rid, s, c, ms and mc response values into public fields. Any key missing
 * from the response leaves its field null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class RandomIdRequest extends BaseResponse
{

    /**
     * 随机数
     */
    public String randomId;

    public String signature;

    public String check;

    public String messageSign;

    public String messageCheck;

    /**
     * 用户标识
     */
    private String uid;

    public RandomIdRequest()
    {
        // uid is taken from the user service at construction time, not when the request is sent.
        this.uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    protected final void onParsed()
    {
        if (values.containsKey("rid"))
        {
            randomId = values.get("rid").toString();
        }

        if (values.containsKey("s"))
        {
            signature = values.get("s").toString();
        }

        if (values.containsKey("c"))
        {
            check = values.get("c").toString();
        }

        if (values.containsKey("ms"))
        {
            messageSign = values.get("ms").toString();
        }

        if (values.containsKey("mc"))
        {
            messageCheck = values.get("mc").toString();
        }

    }

    /**
     * Returns the XML command, which names the operation in both the a and cmd elements, rather
     * than a description of the parsed fields.
     */
    @Override
    public final String toString()
    {
        StringBuilder l_sb = new StringBuilder();
        l_sb.append("<xml>")
                .append("<a>getrandomid</a>")
                .append("<cmd>getrandomid</cmd>")
                .append("<uid>"+uid+"</uid>")
                .append("</xml>");
        return l_sb.toString();
    }
}
