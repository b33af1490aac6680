package listing

/** A copy of a list of items, as published to a ListStream. */
class ItemList(list: List<*>) : ArrayList<Any?>(list)
