/* Stand-in for the JPush SDK (not served by any registry): the callback of JPushInterface.setAlias. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 means the alias (and tags) were set. */
	public void gotResult(int responseCode, String alias, Set<String> tags);
}
