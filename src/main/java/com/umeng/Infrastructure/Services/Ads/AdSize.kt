package com.umeng.Infrastructure.Services.Ads

/** An ad's size in pixels; x and y are percent of the screen, pos is "top" or "bottom". */
class AdSize(var width: Int, var height: Int) {
    var x = 0
    var y = 0
    var pos = "bottom"
}
