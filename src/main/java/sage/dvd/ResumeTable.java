/*
 * Groups nine ResumeInfo records, registered through attach as one array.
 */
package sage.dvd;

public class ResumeTable extends BaseStructure
{

	public ResumeTable()
	{
		resumes = attach(new ResumeInfo[9]);
	}

	public ResumeInfo resumes[];
}
