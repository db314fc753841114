/*
 * Mutable record of one user's profile, balances, counters and level, with a nested level record,
 * and a companion that shares one instance. Each field starts at zero, false, an empty string or
 * null until assigned. The shared object is built when the companion loads, and getInstance hands
 * that same object to every caller.
 */
package com.caldalix.pickhim.data

class User {
    var Authentication = ""
     var id  = 0
    var userId  = 0
    var telephone  = ""
    var point  = ""
    var basicMoney  = 0.00
    var presentMoney  = 0.00
    var totalMoney  = 0.00
    var status  = 0
    var levelId  = 0
    var nickname = ""
    var followcount  = 0
    var likecount   = 0
    var fanscount   = 0
    var picture = ""
    var customerLevel : CustomerLevel?=null
    var sign = ""
    var sex = ""
    var birthday = ""
    var province = ""
    var city = ""
    var area = ""
    var hometown = ""
    var email = ""
    var maritalstatus = ""
    var childrenList : List<Children>?=null
    var merchant  = false
    var verifiedType  = 0

    class CustomerLevel{
        var id  = 0
        var name = ""
        var point  = 0
        var evalPoint  = 0
        var picture = ""
    }


    companion object {
        /**
         * Created eagerly, so the first getInstance call finds it already set.
         */
        private var instance: User? = User()

        /**
         * Synchronized, so concurrent callers cannot each build a separate User when instance is
         * null.
         */
        @Synchronized
        fun getInstance(): User {
            if (instance == null) {
                instance =
                    User()
            }
            return instance as User
        }

    }

}
