/**
 * Prints a fixed block of three identification lines to standard output when run, and does nothing
 * else.
 */
public class What {
	public static void main(String[] args) {
		System.out.println(    
	            "@(#)/repo/cpp.sub.2/control/control_dm/cr_viewl_mao_jvm_lm viewfilecreator jvm\n"
                +  "@(#)CXC1726067 R90CX01 2015-12-21 12:32:16 GMT+01:00 93d60c25-c792fcff-e340\n"
                +  "@(#)git-rev:4f0b9799af406eabce1e674468dea660ec6c99b9"
	    );
	}
}
