/*
 * Contract for services that are started, stopped and sent requests with string-keyed parameters.
 */
package com.wellebex.mobile.services;

import java.util.HashMap;

public interface PluginService {
	void start(HashMap<String,String> params);
	void stop(HashMap<String,String> params);
	void request(HashMap<String,String> params, String requestType);
}
