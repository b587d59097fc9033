/*
 * Section row with type code 15 holding a response, a reassignable title and children; equality is
 * by identity.
 */
package app.information.data

class InformationSectionItem(
    val informationResponse: InformationResponse,
    var dataItemsTitleName: String,
    var dataItemList: List<InformationBaseItem>
): InformationBaseItem(15)
