/*
 * Lower-case names of elements in a WISPr login reply.
 */
package unnamed;

enum WisprReplyAttribute {
	wispaccessgatewayparam, 
	redirect, 
	responsecode, 
	fonresponsecode, 
	logoffurl, 
	replymessage, 
	authenticationpollreply, 
	messagetype, 
	authenticationreply, 
	loginresultsurl;
}
