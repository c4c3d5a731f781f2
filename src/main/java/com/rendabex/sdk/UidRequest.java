/*
 * Request for a user id. toString builds the getuid XML command from the cp id, game id, qid and
 * version given to the constructor. onParsed copies the returned uid, rid, s, c and fee values
 * into public fields.
 */
package com.rendabex.sdk;

/**
 * 获取用户标识的请求
 */
public final class UidRequest extends BaseResponse
{
    private String cpId;
    
    private String gameId;
    
    private String qid;
    
    /**
     * 版本
     */ 
    private String version;
    
    /**
     * 用户标识
     */
    public String uid;

    public String rid;

    public String sign;

    public String checkCode;

    public String fee;

    public UidRequest(String cpId,String gameId,String qid,String version)
    {
        this.cpId = cpId;
        this.gameId = gameId;
        this.qid = qid;
        this.version = version;
    }

    @Override
    protected final void onParsed()
    {
        // All five keys are read with no containsKey check, so the response must contain each of
        // them with a non-null value.
        uid = values.get("uid").toString();
        rid = values.get("rid").toString();
        sign = values.get("s").toString();
        checkCode = values.get("c").toString();
        fee = values.get("fee").toString();
    }

    @Override
    public final String toString()
    {
        // Unlike the requests built after login, this one sends no uid, since obtaining the uid is
        // its purpose.
        StringBuilder l_sb = new StringBuilder();
        l_sb.append("<xml>")
                .append("<a>getuid</a>")
                .append("<cmd>getuid</cmd>")
                .append("<cpid>" + cpId + "</cpid>")
                .append("<gid>" + gameId + "</gid>")
                .append("<qid>" + qid + "</qid>")
                .append("<v>" + version + "</v>")
                .append("</xml>");
        return l_sb.toString();
    }
}
