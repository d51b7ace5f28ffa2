/*
 * Holds metadata about an app update and passes it between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: one long,
 * then five strings, then three ints. Adding or reordering a field therefore means changing both
 * methods together. CREATOR is what the framework calls to rebuild instances.
 */
package com.evrenor.kidsmedia.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable {

	private long packSize;
	private String appVersion;
	private String packHash;
	private String appHash;
	private String packUrl;
	private String description;
	private int isForce;
	private int versionCode;

	private int type;

	/**
	 * Leaves the strings null and the numbers zero, for filling in through the setters.
	 */
	public AppVersionBean() {
	}

	/**
	 * Called by CREATOR. Each read must match writeToParcel step by step, or values land in the
	 * wrong fields.
	 */
	protected AppVersionBean(Parcel in) {
		packSize = in.readLong();
		appVersion = in.readString();
		packHash = in.readString();
		appHash = in.readString();
		packUrl = in.readString();
		description = in.readString();
		isForce = in.readInt();
		versionCode = in.readInt();
		type = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(packSize);
		dest.writeString(appVersion);
		dest.writeString(packHash);
		dest.writeString(appHash);
		dest.writeString(packUrl);
		dest.writeString(description);
		dest.writeInt(isForce);
		dest.writeInt(versionCode);
		dest.writeInt(type);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Parcelable requires a public static field with exactly this name to unmarshal the type.
	 */
	public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
		@Override
		public AppVersionBean createFromParcel(Parcel in) {
			return new AppVersionBean(in);
		}

		@Override
		public AppVersionBean[] newArray(int size) {
			// Returns an array of nulls that the framework fills when it reads arrays of this
			// type.
			return new AppVersionBean[size];
		}
	};

	public long getPackSize() {
		return packSize;
	}

	public void setPackSize(long packSize) {
		this.packSize = packSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPackHash() {
		return packHash;
	}

	public void setPackHash(String packHash) {
		this.packHash = packHash;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppHash() {
		return appHash;
	}

	public void setAppHash(String appHash) {
		this.appHash = appHash;
	}
}
