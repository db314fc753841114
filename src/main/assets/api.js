// The web pages' requests to the app's backend: the base address that RetrofitServiceManager
// defaults to, with the login token (the page's uid) in the "Authentication" header, as
// HttpCommonInterceptor sends it.
var BASE_URL = "http://service.example/";

/** The value of name in the page's query, or "". */
function param(name) {
  var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
  return m ? decodeURIComponent(m[1]) : "";
}

/** Calls path with params as its query, or posts a FormData; done(data) on success, else the message is shown. */
function api(path, params, done) {
  var xhr = new XMLHttpRequest();
  var form = params instanceof FormData;
  var query = form ? "" : Object.keys(params || {}).map(function (k) {
    return encodeURIComponent(k) + "=" + encodeURIComponent(params[k]);
  }).join("&");
  xhr.open(form ? "POST" : "GET", BASE_URL + path + (query ? "?" + query : ""));
  xhr.setRequestHeader("Authentication", param("uid"));
  xhr.onload = function () {
    var r = JSON.parse(xhr.responseText);
    if (r.errorCode === "0000") done(r.data); else alert(r.errorMsg);
  };
  xhr.onerror = function () { alert("网络错误"); };
  xhr.send(form ? params : null);
}

/** Uploads the file picked in input through system/file/uploadFile, as the app does; its address goes into field. */
function upload(input, field) {
  var data = new FormData();
  data.append("file", input.files[0]);
  api("system/file/uploadFile", data, function (file) { field.value = file.path; });
}
