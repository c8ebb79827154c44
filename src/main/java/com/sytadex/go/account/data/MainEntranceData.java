package com.sytadex.go.account.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The account main page: the grids of entries and the account's summary.
 */
public class MainEntranceData {
	private final List<GridItemData> mainGridData = new ArrayList<GridItemData>();
	private final List<GridItemData> programGridData = new ArrayList<GridItemData>();
	private String cnRechargeUrl;
	private String petName;
	private String mPhoneNum;
	private int mBindPhone;
	private int mIsBindScore;
	private int mScore;
	private int coin;
	private int mhasoutdatecoin;
	private int openIdType;

	public void addMainGridData(GridItemData item) { mainGridData.add(item); }
	public List<GridItemData> getMainGridData() { return mainGridData; }

	public void addProgramGridData(GridItemData item) { programGridData.add(item); }
	public List<GridItemData> getProgramGridData() { return programGridData; }

	public String getCNRechargeUrl() { return cnRechargeUrl; }
	public void setCNRechargeUrl(String url) { this.cnRechargeUrl = url; }

	public String getPetName() { return petName; }
	public void setPetName(String petName) { this.petName = petName; }

	public String getmPhoneNum() { return mPhoneNum; }
	public void setmPhoneNum(String phone) { this.mPhoneNum = phone; }

	public int getmBindPhone() { return mBindPhone; }
	public void setmBindPhone(int bindPhone) { this.mBindPhone = bindPhone; }

	public int getmIsBindScore() { return mIsBindScore; }
	public void setmIsBindScore(int isBindScore) { this.mIsBindScore = isBindScore; }

	public int getmScore() { return mScore; }
	public void setmScore(int score) { this.mScore = score; }

	public int getCoin() { return coin; }
	public void setCoin(int coin) { this.coin = coin; }

	public int getMhasoutdatecoin() { return mhasoutdatecoin; }
	public void setMhasoutdatecoin(int has) { this.mhasoutdatecoin = has; }

	public int getOpenIdType() { return openIdType; }
	public void setOpenIdType(int type) { this.openIdType = type; }
}
