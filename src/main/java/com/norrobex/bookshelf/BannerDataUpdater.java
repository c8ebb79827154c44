/*
 * Applies a banner response on the UI thread: marks the owner's data as loaded, saves the block's
 * raw JSON under the owner's banner key for later loadBanner calls, then replaces the owner's
 * items and redraws.
 */
package com.norrobex.bookshelf;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;

class BannerDataUpdater implements Runnable
{
	final BookshelfBannerView owner;	
    private final ProtocolElement data;

    BannerDataUpdater(BookshelfBannerView owner,ProtocolElement data)
    {
        this.owner = owner;
    	this.data = data;
    }

    @Override
    public void run()
    {
        {
        	owner.dataLoaded = true;
            // 存本地缓存
            RecBlock block = (RecBlock)data;
            owner.prefs.edit().putString(owner.bannerKey, block.rawJson).commit();

            // 显示banner
            owner.bannerItems.clear();
            owner.bannerItems.addAll(block.getRecInfos());
            owner.updateBannerItems();
        }
    }
}
