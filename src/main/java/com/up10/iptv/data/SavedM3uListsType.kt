/*
 * Empty subclass that fixes the generic argument of Gson's TypeToken to List<List<String>>.
 */
package com.up10.iptv.data

import com.google.gson.reflect.TypeToken

class SavedM3uListsType : TypeToken<List<List<String>>>()
