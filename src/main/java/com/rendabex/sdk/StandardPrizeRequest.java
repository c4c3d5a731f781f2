/*
 * Request for the standard prize list. toString builds the XML command with the user id. onParsed
 * reads the url, the comma-separated hot item ids, and the nested standpz map. From that map it
 * reads the prize time and, when the aic count is positive, one PrizeItem for each entry whose key
 * starts with "li".
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardPrizeRequest extends BaseResponse
{
    /**
     * 用户标识
     */
    private String uid;

    public String url;
    /**
     * 热门奖品的id,以逗号分隔
     */
    public String[] hotItems;

    public String pztime;
    /**
     * 奖品列表
     */
    public List prizes;
    
    public StandardPrizeRequest()
    { 
        uid = Apis.getInstance().getUserService().getUserId();
    }
    
    @Override
    protected final void onParsed()
    {
        if (values.containsKey("url"))
        {
            url = values.get("url").toString();
        }
        if (values.containsKey("pzc"))
        {
            ChallengeCheckSupplier.asInt(values.get("pzc").toString(), 0);
        }
        
        if (values.containsKey("hotitem"))
        {
            // For example "12,34" gives hotItems {"12","34"}. Items are not trimmed, so "12, 34"
            // keeps the leading space in " 34". A value of only spaces is skipped by the trim
            // check.
            String hotItemStr=values.get("hotitem").toString();
            if(hotItemStr!=null&&hotItemStr.trim().length()>0)
            {
                String[] itemsId=hotItemStr.split(",");
                hotItems=new String[itemsId.length];
                for(int i=0;i<itemsId.length;i++)
                {
                    hotItems[i]=itemsId[i];
                }
            }
        }
        
        // standpz is read without a containsKey check, so the response must contain it as a map,
        // together with its aic key.
        HashMap<String,Object> stand = (HashMap<String,Object>)values.get("standpz");
        if (stand.containsKey("pztime"))
        {
            pztime=stand.get("pztime").toString();
        }
        
        // aic only decides whether any prizes are read and does not limit how many. With aic "0"
        // prizes stays null even if "li" entries exist; with aic "2" every "li" entry is added,
        // however many there are.
        int prizeCount=ChallengeCheckSupplier.asInt(stand.get("aic").toString(),0);
        String id;
        String name;
        int count;
        if(prizeCount>0)
        {
            
            prizes=new ArrayList();
            // Prizes are added in the map's iteration order, which a plain HashMap does not tie to
            // the numbering of the li keys.
            for (Map.Entry<String, Object> entry : stand.entrySet())
            {
                if(entry.getKey().startsWith("li"))
                {
                    HashMap<String,Object> prize= (HashMap<String, Object>) entry.getValue();
                    PrizeItem prizeItem=new PrizeItem(this);
                    id=((String) prize.get("pzid")).toString();
                    name=(String) prize.get("pzname");
                    // Each li entry is itself a map with pzname and pznum. The count falls back to
                    // 0 through asInt.
                    count=ChallengeCheckSupplier.asInt(prize.get("pznum"),0);
                    
                    prizeItem.prizeName=name;
                    prizeItem.count=count;
                    prizes.add(prizeItem);
                }
            }
        }
    }
    
    @Override
    public final String toString()
    {
        StringBuilder l_sb = new StringBuilder();
        l_sb.append("<xml>")
                .append("<cmd>standardprizeinfov05</cmd>")
                .append("<uid>"+uid+"</uid>")
                .append("</xml>");
        return l_sb.toString();
    }
}
