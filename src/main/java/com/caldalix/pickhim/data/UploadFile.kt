/*
 * Describes a file by name, path, size and MIME type, all as strings.
 */
package com.caldalix.pickhim.data

class UploadFile {
    var name = ""
    var path = ""
    var size = ""
    var mimeType = ""
}
