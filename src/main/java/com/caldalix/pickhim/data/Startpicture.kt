/*
 * Holds three picture strings, each empty rather than null until set.
 */
package com.caldalix.pickhim.data

class Startpicture {
    var iphonexpicture = ""
    var otherpicture = ""
    var sharepicture = ""
}
