/*
 * Holds a nullable Startpicture in data and, unlike its neighbours, extends no base class.
 */
package com.caldalix.pickhim.http

import com.caldalix.pickhim.data.Startpicture

class StartpictureResponse  {
    var data : Startpicture?= null
}
