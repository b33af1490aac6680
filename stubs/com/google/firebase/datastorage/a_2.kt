// Stand-in for Firebase data storage's new-data producer: a plain marker, nothing is called on it.
package com.google.firebase.datastorage

class a_2
