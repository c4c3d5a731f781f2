/*
 * Holds one prize's name and quantity, and formats them as two labelled lines.
 */
package com.rendabex.sdk;

public final class PrizeItem
{
    public String prizeName;

    public int count;

    public PrizeItem(StandardPrizeRequest request)
    {
    }
    
    @Override
    public final String toString()
    {
       String str="奖      品  : "+this.prizeName+"\n"+ "数      量  : "+this.count;
        return str;
    }
}
