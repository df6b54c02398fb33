/*
 * Serves the landing page: a request to /CcrsServices returns the view name index.html for Spring
 * to resolve.
 */
package gov.va.ccrs.services.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller 
public class MainPageController {
	@RequestMapping(value="/CcrsServices")
	public String mainPage() {
		return "index.html";
	}
}
