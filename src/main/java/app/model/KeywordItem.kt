/*
 * Holds a keyword string and an integer id, default zero.
 */
package app.model

class KeywordItem {
    var id: Int = 0
    var keyWord:String =""
    constructor(){

    }
    constructor(word:String){
        keyWord = word
    }

}
