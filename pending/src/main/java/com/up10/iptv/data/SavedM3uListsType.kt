/*
 * Empty subclass that fixes the generic argument of S4.a_2 to List<List<String>>.
 */
package com.up10.iptv.data

class SavedM3uListsType : S4.a_2<List<List<String>>>()
