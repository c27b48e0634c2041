/*
 * Lower-case names of elements in a WISPr gateway message.
 */
package unnamed;

enum WisprAttribute {
	wispaccessgatewayparam, 
	redirect, 
	accessprocedure, 
	loginurl, 
	abortloginurl, 
	messagetype, 
	responsecode, 
	accesslocation, 
	locationname, 
	versionlow, 
	versionhigh, 
	eapmsg;
}
