/*
 * Catalogues JSON file names with a numeric id for each. Each fileName is the entry name plus
 * .json, and ids run from 1 to 57 in declaration order, so fileId equals ordinal plus one for
 * every entry.
 */
package com.evsavo.monitor_app_bluetooth_1.enums

/**
 * fileId and ordinal agree only while entries stay in this order; inserting an entry mid-list
 * shifts ordinals but not ids, so a lookup by id must compare fileId.
 */
enum class JsonFile(val fileName: String,val fileId:Int) {
    /**
     * Ids start at 1, not 0: powerOn has ordinal 0 and fileId 1.
     */
    powerOn("powerOn.json",1),
    basicConfigOne("basicConfigOne.json",2),
    basicConfigTwo("basicConfigTwo.json",3),
    basicConfigThree("basicConfigThree.json",4),
    systemInfoOne("systemInfoOne.json",5),
    remoteControlPartOne("remoteControlPartOne.json",6),
    remoteControlPartTwo("remoteControlPartTwo.json",7),
    pvInput("pvInput.json",8),
    batteryOne("batteryOne.json",9),
    batteryTwo("batteryTwo.json",10),
    gridConnectedOutput("gridConnectedOutput.json",11),
    offGridOutput("offGridOutput.json",12),
    /**
     * Name casing varies, as in TimingInflation and arcinfo, and fileName repeats each name's
     * casing exactly.
     */
    TimingInflation("TimingInflation.json",13),
    systemInfoTwo("systemInfoTwo.json",14),
    electricQuantity("electricQuantity.json",15),
    TimeSharingElectricity("TimeSharingElectricity.json",16),
    pvTotalPower("pvTotalPower.json",17),
    powerControl("powerControl.json",18),
    pid("pid.json",19),
    pullArcInfo("pullArcInfo.json",20),
    arcinfo("arcinfo.json",21),
    pcuPartOne("pcuPartOne.json",22),
    bduInfo("bduInfo.json",23),
    bmsInfo("bmsInfo.json",24),
    coreFunction("coreFunction.json",25),
    offGridMode("offGridMode.json",26),
    ItalianTest("ItalianTest.json",27),
    internalInfo("internalInfo.json",28),
    PLCInfo("PLCInfo.json",29),
    fault("fault.json",30),
    confluenceInfo("confluenceInfo.json",31),
    confluenceInfoTwo("confluenceInfoTwo.json",32),
    peakShavingMode("peakShavingMode.json",33),
    dciProtect("dciProtect.json",34),
    frequencyProtect("frequencyProtect.json",35),
    isLand("isLand.json",36),
    lvrtConfig("lvrtConfig.json",37),
    overUnderFre("overUnderFre.json",38),
    powerUndervoltage("powerUndervoltage.json",39),
    reactivePower("reactivePower.json",40),
    voltageProtect("voltageProtect.json",41),
    deviceModel("deviceModel.json",42),
    pcuWarning("pcuWarning.json",43),
    pcuFault("pcuFault.json",44),
    bduFault("bduFault.json",45),
    bmsCellInfo("bmsCellInfo.json",46),
    bmsCellFault("bmsCellFault.json",47),
    electricityInfo("electricityInfo.json",48),
    EmsConfigInfo("EmsConfigInfo.json",49),
    DCDCSystemInfo("DCDCSystemInfo.json",50),
    DCDCRealTimeData("DCDCRealTimeData.json",51),
    DCDCBasicSetup("DCDCBasicSetup.json",52),
    DCDCControlParams("DCDCControlParams.json",53),
    dcdcFault("dcdcFault.json",54),
    DCDCDeviceInfo("DCDCDeviceInfo.json",55),
    DCDCAdminControl("DCDCAdminControl.json",56),
    /**
     * Last entry, id 57; the semicolon ends the entry list.
     */
    BMSPackInfo("BMSPackInfo.json",57);
}
