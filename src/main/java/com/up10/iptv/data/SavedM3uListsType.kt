/*
 * Empty subclass that fixes the generic argument of S4.a_2 to List<List<String>>.
 */
package com.up10.iptv.data

import com.google.gson.reflect.TypeToken

class SavedM3uListsType : TypeToken<List<List<String>>>()
