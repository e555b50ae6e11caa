/*
 * Adds a network restriction int to IStatus, with NETWORK_ONLY_WIFI as its single defined flag
 * bit.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public interface E1Status extends IStatus {

	public static final int NETWORK_ONLY_WIFI = 0x00000001;

	public int getNetworkRestriction();

	public void setNetworkRestriction(final int _networkRestriction);

}
